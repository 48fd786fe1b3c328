package com.fendatro.sdk.model;

/**
 * The logged-in user handed to the game. The token is the session id.
 */
public class SDKUser {
    private String userID;
    private String username;
    private String token;

    public SDKUser(String userID, String username, String token) {
        this.userID = userID;
        this.username = username;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
