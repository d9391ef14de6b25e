package com.quicksdk.entity;

/**
 * Stand-in for the channel SDK's signed-in channel user, as User.login of the stub answers it:
 * the channel's uid, a session token and a user name.
 */
public class UserInfo {
    private String uid;
    private String token;
    private String userName;

    public UserInfo(String uid, String token, String userName) {
        this.uid = uid;
        this.token = token;
        this.userName = userName;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
