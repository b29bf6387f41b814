/*
 * Declares the app's REST calls for Retrofit. Each method sends its request asynchronously and
 * passes the parsed response or failure to its Callback, so none returns a value. WebServices
 * builds the implementations.
 */
package com.dalvotro.android.webservices;

import com.dalvotro.android.classes.APIDevice;
import com.dalvotro.android.classes.APILogin;
import com.dalvotro.android.classes.APIUrlsWrapper;
import com.dalvotro.android.classes.APIUser;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface SchooltivityService {
    @POST("/users/login/")
    void loginUser(@Body APILogin mLogin, Callback<APIUser> callback);

    @POST("/users/request_restore/")
    void requestRestore(@Body String mEmail, Callback<String> callback);

    /**
     * The username and API key travel as URL query parameters, while the device object is the
     * request body.
     */
    @POST("/devices/")
    void postDevice(@Query("username") String username,
                    @Query("api_key") String api_key,
                    @Body APIDevice device,
                    Callback<String> callback);

    @GET("/users/urls/")
    public void getUrls(
            @Query("username") String username,
            @Query("api_key") String api_key,
            Callback<APIUrlsWrapper> callback);
}
