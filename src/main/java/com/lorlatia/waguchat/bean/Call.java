/*
 * Plain mutable record of one call with no logic or checks, so its setters accept any int or
 * string.
 */
package com.lorlatia.waguchat.bean;

/**
 * One voice/video call record. contentType: 100 voice, 110 video, 103/113 cancelled;
 * direction: 0 outgoing, 1 incoming; time: duration in seconds; timeSend: seconds.
 */
public class Call {
    private int contentType;
    private int direction;
    /**
     * Duration in seconds: 125 means 2 minutes 5 seconds.
     */
    private int time;
    /**
     * Also in seconds, so values in epoch milliseconds would need dividing by 1000 before they are
     * stored in this int.
     */
    private int timeSend;
    private String sender;
    private String receiver;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(int timeSend) {
        this.timeSend = timeSend;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
