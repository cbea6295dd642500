/*
 * Holds one nearby user's profile, activity value, birthday, sex and location, each read and
 * written through a plain getter and setter.
 */
package com.lorlatia.waguchat.bean;

/**
 * One nearby user. active and birthday in seconds; sex 0 female.
 */
public class NearUser {
    private String userId;
    private String nickName;
    private String description;
    /**
     * An int, unlike the long birthday, so a seconds value above 2147483647 (about 68 years past
     * the epoch) cannot be held here.
     */
    private int active;
    private long birthday;
    /**
     * Only 0 has a stated meaning; any other int is stored unchecked.
     */
    private int sex;
    private Loc loc;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public Loc getLoc() {
        return loc;
    }

    public void setLoc(Loc loc) {
        this.loc = loc;
    }
}
