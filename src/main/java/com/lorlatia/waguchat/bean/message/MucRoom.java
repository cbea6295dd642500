/*
 * Maps the room details answer onto fields: identity (id, jid, name), the owner's userId, several
 * int switches, a time and the member list as nested Member objects. The switches are ints rather
 * than booleans, so the JSON can carry 0/1 numbers directly; only isNeedVerify has a stated
 * meaning. Nothing is computed; values only pass through getter and setter pairs.
 */
package com.lorlatia.waguchat.bean.message;

import java.util.List;

/**
 * Group room details (data of ROOM_GET). userId is the owner; isNeedVerify 1 = joining needs
 * the owner's approval.
 */
public class MucRoom {
    private String id;
    private String jid;
    private String name;
    private String userId;
    /**
     * An answer without this key leaves 0, so a room reads as not needing approval unless the
     * server sends 1.
     */
    private int isNeedVerify;
    /**
     * These four switches have no meaning fixed by this class; each defaults to 0 when the answer
     * omits it.
     */
    private int showRead;
    private int allowSendCard;
    private int allowConference;
    private int allowSpeakCourse;
    /**
     * A long, unlike the int switches; its unit is not stated here.
     */
    private long talkTime;
    /**
     * Uses the nested Member type, not RoomMember, and the names differ (nickName and remarkName
     * here, userName and cardName there), so turning these into room_member rows needs an explicit
     * mapping.
     */
    private List<Member> members;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsNeedVerify() {
        return isNeedVerify;
    }

    public void setIsNeedVerify(int isNeedVerify) {
        this.isNeedVerify = isNeedVerify;
    }

    public int getShowRead() {
        return showRead;
    }

    public void setShowRead(int showRead) {
        this.showRead = showRead;
    }

    public int getAllowSendCard() {
        return allowSendCard;
    }

    public void setAllowSendCard(int allowSendCard) {
        this.allowSendCard = allowSendCard;
    }

    public int getAllowConference() {
        return allowConference;
    }

    public void setAllowConference(int allowConference) {
        this.allowConference = allowConference;
    }

    public int getAllowSpeakCourse() {
        return allowSpeakCourse;
    }

    public void setAllowSpeakCourse(int allowSpeakCourse) {
        this.allowSpeakCourse = allowSpeakCourse;
    }

    public long getTalkTime() {
        return talkTime;
    }

    public void setTalkTime(long talkTime) {
        this.talkTime = talkTime;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    /** One member of the room. */
    public static class Member {
        private String userId;
        private String nickName;
        private String remarkName;
        private int role;
        private long createTime;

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

        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
