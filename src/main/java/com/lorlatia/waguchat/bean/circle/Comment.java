/*
 * Holds one comment with its author, text and time and, for a reply, the target user's id, name
 * and text; isReplaySomeBody decides which kind it is, and clone gives a separate copy.
 */
package com.lorlatia.waguchat.bean.circle;

import java.io.Serializable;

/**
 * A comment on a post; a reply when toUserId is not empty. time in seconds.
 */
public class Comment implements Serializable, Cloneable {
    private String commentId;
    private String userId;
    private String nickName;
    private String body;
    private String toUserId;
    private String toNickname;
    private String toBody;
    private long time;

    /**
     * Object.clone copies field by field; since every field is a String or a long, the copy shares
     * nothing mutable, so changing a field on it leaves the original as it was.
     */
    @Override
    public Comment clone() {
        try {
            return (Comment) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * A null toUserId and an empty one both count as a plain comment; only a non-empty id such as
     * "42" makes it a reply.
     */
    public boolean isReplaySomeBody() {
        return toUserId != null && !toUserId.isEmpty();
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickname() {
        return toNickname;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public String getToBody() {
        return toBody;
    }

    public void setToBody(String toBody) {
        this.toBody = toBody;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
