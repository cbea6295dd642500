/*
 * Mutable profile record with plain accessors. Besides the basic fields it carries a nested
 * AttentionUser describing the relation to the logged-in user.
 */
package com.lorlatia.waguchat.bean;

/**
 * A user profile (the logged-in user, a stored account, or data of USER_GET_URL).
 * userType 2 is not synced as a friend; friends is the relation to the logged-in user.
 */
public class LocalUser {
    private String userId;
    private String nickName;
    /**
     * Kept as a string, separate from userId.
     */
    private String jmId;
    /**
     * Checked as an int; value 2 marks an account that is skipped when friends are synced.
     */
    private int userType;
    private String telephone;
    /**
     * Nested relation object, null until set. Its status 2 means friends, following AttentionUser.
     */
    private AttentionUser friends;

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

    public String getJmId() {
        return jmId;
    }

    public void setJmId(String jmId) {
        this.jmId = jmId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public AttentionUser getFriends() {
        return friends;
    }

    public void setFriends(AttentionUser friends) {
        this.friends = friends;
    }
}
