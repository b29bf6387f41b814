/*
 * Holds the username and password sent when signing in, set once.
 */
package com.dalvotro.android.classes;

/**
 * The login request body.
 */
public class APILogin {

    private String username;
    private String password;

    public APILogin(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
