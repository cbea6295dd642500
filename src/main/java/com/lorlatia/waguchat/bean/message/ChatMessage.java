/*
 * Carries one direct message, both as the app's model and, through toJsonString, as the JSON text
 * sent out. toJsonString hands the whole object to fastjson, which builds the JSON from the
 * getter-based properties, so every getter here, including isMySend and getMessageState, ends up
 * in the payload, and adding a getter adds a key to what is sent.
 */
package com.lorlatia.waguchat.bean.message;

import com.alibaba.fastjson.JSON;

/**
 * A one-to-one chat message. type 1 text, 100 voice-call invite, 110 video-call invite;
 * filePath carries the meeting url of a call invite; timeSend in seconds.
 */
public class ChatMessage {
    private String packetId;
    private int type;
    private String content;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String filePath;
    private int messageState;
    /**
     * Written by SQLiteHelper.replace as "1" or "0", matching the INTEGER mySend column of
     * chat_message, and turned back into a boolean when read through SQLiteHelper.list.
     */
    private boolean mySend;
    /**
     * Seconds per the class note, so multiply by 1000 before comparing with
     * System.currentTimeMillis.
     */
    private long timeSend;

    /** The message as sent to the IM server. */
    public String toJsonString() {
        // fastjson leaves out null fields by default, so an unset content or filePath appears as
        // no key at all rather than as null.
        return JSON.toJSONString(this);
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public boolean isMySend() {
        return mySend;
    }

    public void setMySend(boolean mySend) {
        this.mySend = mySend;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }
}
