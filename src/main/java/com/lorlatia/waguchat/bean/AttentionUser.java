/*
 * Holds a single integer status, read and written through a plain getter and setter.
 */
package com.lorlatia.waguchat.bean;

/**
 * Relationship with another user: status 0 none, 1 one-way follow, 2 friends.
 */
public class AttentionUser {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
