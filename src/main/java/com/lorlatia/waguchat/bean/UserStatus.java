/*
 * Holds the session's access token in one public field, null until assigned.
 */
package com.lorlatia.waguchat.bean;

/**
 * State of the logged-in session.
 */
public class UserStatus {
    public String accessToken;
}
