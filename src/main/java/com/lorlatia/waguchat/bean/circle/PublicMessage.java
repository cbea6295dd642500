/*
 * Holds one post with its author, media, counters, likes, comments and place, plus three helpers
 * that pull the first video url or size, or the first image url, out of the nested Body. Body,
 * Count and the two lists start non-null, so a freshly built post can be read without null checks,
 * but setBody or setComments can put null back, which is why the helpers test body again. Every
 * nested type, Comment and Praise are Serializable too, since Java serialization of a post walks
 * the whole object graph and throws NotSerializableException on any member that is not.
 */
package com.lorlatia.waguchat.bean.circle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A nearby / life-circle post. type 1 text, 2 images, 3 voice, 4 video; time in seconds.
 */
public class PublicMessage implements Serializable {
    private String messageId;
    private String userId;
    private String nickName;
    private int type;
    private int sex;
    private long time;
    /**
     * Starts as an empty Body whose four lists are themselves null, so the helpers must still
     * check each list.
     */
    private Body body = new Body();
    private Count count = new Count();
    private List<Praise> praises = new ArrayList<>();
    /**
     * Kept apart from the praises list; nothing here keeps the two equal, so a list of 3 with
     * praise 5 can occur.
     */
    private int praise;
    private int isPraise;
    private List<Comment> comments = new ArrayList<>();
    /**
     * A count stored apart from the comments list, with the same lack of link to the list's size.
     */
    private int commnet;
    private String location;
    /**
     * Both coordinates default to 0.0, so a post without a place reads as 0, 0.
     */
    private double latitude;
    private double longitude;
    private int isAttention;

    /** Original url of the first image (a video's cover), or "". */
    public String getFirstImageOriginal() {
        // Looks only at element 0: a null body, a null or empty list, or a first image without url
        // all give "", even when a later image has a url, so callers can use the result without a
        // null check.
        List<Resource> l = body == null ? null : body.images;
        return l == null || l.isEmpty() || l.get(0).originalUrl == null ? "" : l.get(0).originalUrl;
    }

    /** Url of the first video, or "". */
    public String getFirstVideo() {
        // Same handling as the image helper, reading the nested class's private videos field
        // directly, which the outer class may do.
        List<Resource> l = body == null ? null : body.videos;
        return l == null || l.isEmpty() || l.get(0).originalUrl == null ? "" : l.get(0).originalUrl;
    }

    public long getFirstVideoSize() {
        List<Resource> l = body == null ? null : body.videos;
        // Returns 0 when there is no video; a first video whose size was never set also gives 0,
        // so the two cases cannot be told apart.
        return l == null || l.isEmpty() ? 0 : l.get(0).size;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public Count getCount() {
        return count;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    public List<Praise> getPraises() {
        return praises;
    }

    public void setPraises(List<Praise> praises) {
        this.praises = praises;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public int getCommnet() {
        return commnet;
    }

    public void setCommnet(int commnet) {
        this.commnet = commnet;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    /** Content of a post: its text and media. */
    public static class Body implements Serializable {
        /**
         * All four start null and are filled only through the setters, or for videos read only by
         * the outer helpers.
         */
        private String text;
        private List<Resource> images;
        private List<Resource> audios;
        private List<Resource> videos;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<Resource> getImages() {
            return images;
        }

        public void setImages(List<Resource> images) {
            this.images = images;
        }

        public List<Resource> getAudios() {
            return audios;
        }

        public void setAudios(List<Resource> audios) {
            this.audios = audios;
        }

        public void setVideos(List<Resource> videos) {
            this.videos = videos;
        }
    }

    /** Counters of a post. */
    public static class Count implements Serializable {
        /**
         * Defaults to 0 when the answer leaves it out.
         */
        private int visits;

        public int getVisits() {
            return visits;
        }

        public void setVisits(int visits) {
            this.visits = visits;
        }
    }

    /** One media file of a post; size in bytes. */
    public static class Resource implements Serializable {
        /**
         * A null url here is turned into "" by the outer helpers.
         */
        private String originalUrl;
        /**
         * Has a setter only; the outer class reads it directly for getFirstVideoSize.
         */
        private long size;

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
