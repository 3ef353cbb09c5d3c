package com.raltevik.sunarp.model;

/**
 * The content server account that requests are sent as.
 */
public class User {
    private String          username;
    private String          password;

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
