package com.dalvotro.android.classes;

/**
 * The login reply: the session, the user's role and school, the school's branding and its section
 * URLs.
 */
public class APIUser {

    private String username;
    private String api_key;
    private String role;
    private String school;
    private String color;
    private String logo;
    private APIUrls urls;

    public String getUsername() {
        return username;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getRole() {
        return role;
    }

    public String getSchool() {
        return school;
    }

    public String getColor() {
        return color;
    }

    public String getLogo() {
        return logo;
    }

    public APIUrls getUrls() {
        return urls;
    }
}
