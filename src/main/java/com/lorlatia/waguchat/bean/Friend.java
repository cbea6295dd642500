/*
 * Mutable record with plain accessors. Rooms, devices, system accounts and people share this one
 * shape, told apart by roomFlag, isDevice, status and userId.
 */
package com.lorlatia.waguchat.bean;

import java.io.Serializable;

/**
 * A friend, system account ("10000" notices, "10001" new friends), own device or room
 * (roomFlag != 0, userId = room jid) of the owner; row of FriendDao.
 */
public class Friend implements Serializable {
    /**
     * Values for status. 0 has no constant here, and since status is a plain int, setStatus
     * accepts any value.
     */
    public static final int STATUS_BLACKLIST = -1;
    public static final int STATUS_ATTENTION = 1;
    public static final int STATUS_FRIEND = 2;
    public static final int STATUS_SYSTEM = 8;

    /**
     * The logged-in account this row belongs to, so the same userId can appear once for each
     * owner.
     */
    private String ownerId;
    /**
     * For a room this holds the room jid, while roomId is kept separately.
     */
    private String userId;
    private String nickName;
    /**
     * Kept apart from nickName, so both the given and the chosen name stay available.
     */
    private String remarkName;
    /**
     * Count of unread messages stored on the row; nothing in this class changes it.
     */
    private int unReadNum;
    /**
     * Non-zero marks a room, and only then do roomId, groupStatus and roomCreateUserId apply.
     */
    private int roomFlag;
    /**
     * Integer flag for an own-device row, kept next to roomFlag.
     */
    private int isDevice;
    private String roomId;
    private int groupStatus;
    private int status;
    private String roomCreateUserId;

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

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public int getIsDevice() {
        return isDevice;
    }

    public void setIsDevice(int isDevice) {
        this.isDevice = isDevice;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRoomCreateUserId() {
        return roomCreateUserId;
    }

    public void setRoomCreateUserId(String roomCreateUserId) {
        this.roomCreateUserId = roomCreateUserId;
    }
}
