/*
 * Mutable record with plain accessors for one like or comment left on a post.
 */
package com.lorlatia.waguchat.bean;

/**
 * A like or comment that fromUserId left on a post (messageId) of the owner; row of MyZanDao.
 */
public class MyZan {
    /**
     * The account whose post received the like or comment, so rows for different owners can sit
     * side by side.
     */
    private String ownerId;
    /**
     * Sender id, with the sender's name stored beside it in fromUserName.
     */
    private String fromUserId;
    private String fromUserName;
    /**
     * Id of the post that received it, so several rows can point at the same post.
     */
    private String messageId;
    private String content;
    /**
     * A long, so it can hold epoch milliseconds without overflow.
     */
    private long time;
    /**
     * An int flag rather than a boolean, so callers compare it against a number.
     */
    private int isRead;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
