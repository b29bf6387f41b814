/*
 * Runs when Firebase refreshes this device's messaging token and sends the new token to the web
 * service, but only if a username and API key are saved in preferences. The service is chosen by
 * the saved school value. The request's outcome is not acted on.
 */
package com.dalvotro.android.notifications;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.dalvotro.android.classes.APIDevice;
import com.dalvotro.android.utils.Preferences;
import com.dalvotro.android.webservices.WebServices;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InstanceIdListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        final Preferences preferences = new Preferences(this);
        final String username = preferences.read(Preferences.PREFERENCES_USERNAME);
        final String key = preferences.read(Preferences.PREFERENCES_API_KEY);
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i(this.getClass().getSimpleName(), "Firebase token refreshed");

        // Without a saved username and API key there is no account to attach the token to, so the
        // method stops before any request.
        if (username.isEmpty() || key.isEmpty()) {
            return;
        }

        APIDevice device = new APIDevice(refreshedToken);
        WebServices services = new WebServices(this);
        services.getService(preferences.read(Preferences.PREFERENCES_SCHOOL)).postDevice(username, key, device, new Callback<String>() {
            @Override
            public void success(String s, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
