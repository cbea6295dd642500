/*
 * Pairs a user id with the name shown for one like; Serializable so it can travel inside a
 * serialized PublicMessage's praises list.
 */
package com.lorlatia.waguchat.bean.circle;

import java.io.Serializable;

/**
 * One like on a post.
 */
public class Praise implements Serializable {
    private String userId;
    private String nickName;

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
}
