package com.dalvotro.android.classes;

/**
 * The reply of the section URLs call.
 */
public class APIUrlsWrapper {

    private APIUrls urls;

    public APIUrls getUrls() {
        return urls;
    }
}
