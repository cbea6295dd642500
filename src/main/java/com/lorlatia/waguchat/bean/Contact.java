/*
 * Mutable record with plain accessors. It pairs an owner with one matched user, plus that user's
 * phone, names, status and registration data.
 */
package com.lorlatia.waguchat.bean;

/**
 * A registered user matched to the owner's (userId) address book; row of ContactDao.
 */
public class Contact {
    /**
     * Boxed Integer, so unlike the int fields it can hold null.
     */
    private Integer id;
    /**
     * The owner's id. toUserId is the matched registered user, so the same user appears once for
     * each owner that has them.
     */
    private String userId;
    private String toUserId;
    /**
     * The matched entry's phone number as a string, which keeps any leading zeros or plus sign.
     */
    private String toTelephone;
    /**
     * Two separate names: toRemarkName is the owner's note and toUserName the other user's own
     * name.
     */
    private String toRemarkName;
    private String toUserName;
    private int status;
    private long registerTime;
    private int registerEd;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToTelephone() {
        return toTelephone;
    }

    public void setToTelephone(String toTelephone) {
        this.toTelephone = toTelephone;
    }

    public String getToRemarkName() {
        return toRemarkName;
    }

    public void setToRemarkName(String toRemarkName) {
        this.toRemarkName = toRemarkName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public int getRegisterEd() {
        return registerEd;
    }

    public void setRegisterEd(int registerEd) {
        this.registerEd = registerEd;
    }
}
