/*
 * Builds and carries a friend-request message: createWillSendMessage fills every field from the
 * logged-in user and the conversation it answers, deriving the new state from the type, and
 * toJsonString turns the result into the payload. The same object is also a new_friend row keyed
 * by (ownerId, userId) in SQLiteHelper, so storing a newer message for the same pair replaces the
 * older one and the list keeps one row per other user.
 */
package com.lorlatia.waguchat.bean.message;

import com.alibaba.fastjson.JSON;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.util.TimeUtils;

import java.util.UUID;

/**
 * A new-friend request / greeting / reply between the owner (the logged-in user) and userId
 * (the other user, whose name is nickName); row of NewFriendDao and IM payload.
 * type: 500 greeting, 501 agree, 502 reply, 503 follow, 508 friend. state: 11/15 the other
 * spoke last, 12 friends, 14 the owner spoke last, 16/17 invites (not listed).
 */
public class NewFriendMessage {
    private String packetId;
    private int type;
    private String content;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private long timeSend;
    /**
     * Set by the factory to the sender's id, the same value as fromUserId.
     */
    private String ownerId;
    private String userId;
    private String nickName;
    private int state;
    /**
     * Starts at 0 for messages built by createWillSendMessage.
     */
    private int unRead;

    /** A message from self to target's user, ready to send; content may be null. */
    public static NewFriendMessage createWillSendMessage(LocalUser self, int type, String content, NewFriendMessage target) {
        NewFriendMessage m = new NewFriendMessage();
        // A random UUID with its four dashes removed, so the 36-character form becomes a
        // 32-character hex id.
        m.packetId = UUID.randomUUID().toString().replaceAll("-", "");
        m.type = type;
        m.content = content;
        m.fromUserId = self.getUserId();
        m.fromUserName = self.getNickName();
        // self and target must be non-null; target gives the other user's id and name and, for
        // types without a fixed state, its current state.
        m.toUserId = target.getUserId();
        m.timeSend = TimeUtils.chat_time_current_time();
        m.ownerId = self.getUserId();
        m.userId = target.getUserId();
        m.nickName = target.getNickName();
        // Agree (501) and friend (508) mark the pair as friends (12); greeting (500) and reply
        // (502) record that the owner spoke last (14); any other type, such as follow 503, keeps
        // target's state, so sending 503 on a row in state 11 leaves it 11.
        m.state = type == 501 || type == 508 ? 12 : type == 500 || type == 502 ? 14 : target.getState();
        return m;
    }

    /** The message as sent to the IM server. */
    public String toJsonString() {
        // Every getter-backed property is written, so ownerId, state and unRead, which describe
        // the local row, travel along with the message fields.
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

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }
}
