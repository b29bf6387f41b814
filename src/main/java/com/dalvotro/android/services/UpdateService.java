/*
 * Refreshes the school's API endpoint URLs in the background, at most once per update_time
 * interval. Each start reads the stored credentials and last update time from Preferences, and
 * calls downloadUrls only when the interval has passed and both the username and the API key are
 * non-empty. The Retrofit callback runs later and asynchronously: it saves the URLs, broadcasts
 * "notificationreceived", and only then records the new update time. A failed or empty reply just
 * logs, so the next start tries again.
 */
package com.dalvotro.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalvotro.android.R;
import com.dalvotro.android.classes.APIUrlsWrapper;
import com.dalvotro.android.notifications.MyFirebaseMessagingService;
import com.dalvotro.android.utils.Preferences;
import com.dalvotro.android.utils.Utils;
import com.dalvotro.android.webservices.WebServices;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UpdateService extends Service {

    /**
     * These are refreshed from Preferences on every start, and downloadUrls sends whatever
     * onStartCommand last stored.
     */
    private String username, apikey;
    private WebServices service;

    @Override
    public void onCreate() {
        super.onCreate();
        username = "";
        apikey = "";
        service = new WebServices(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Preferences p = new Preferences(this);
        Long lastUpdateTime = p.readLong(Preferences.PREFERENCES_LAST_UPDATE_TIME);

        Utils.logwtf(this, "Service started");

        username = p.read(Preferences.PREFERENCES_USERNAME);
        apikey = p.read(Preferences.PREFERENCES_API_KEY);

        // The missing-key default is 0, so a first run sees elapsed time equal to the current
        // epoch millis and always downloads once credentials exist. The update_time resource is
        // compared in milliseconds.
        if ((System.currentTimeMillis() - lastUpdateTime) > getResources().getInteger(R.integer.update_time)
                && !username.isEmpty() && !apikey.isEmpty()) {
            downloadUrls();
        }

        // The system recreates a killed service; the intent may then be null, which is harmless
        // because it is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    private void downloadUrls() {

        Utils.logwtf(this, "Downloading urls");

        Preferences p = new Preferences(this);

        // The stored school domain picks which server the request goes to.
        service.getService(p.read(Preferences.PREFERENCES_SCHOOL))
                .getUrls(username, apikey, new Callback<APIUrlsWrapper>() {
                    @Override
                    public void success(APIUrlsWrapper urlsWrapper, Response resp) {
                        // The URLs and the timestamp are written only for a non-null URL set, so
                        // an empty reply leaves the old time and the interval check passes again
                        // on the next start.
                        if (urlsWrapper != null && urlsWrapper.getUrls() != null) {
                            Preferences p = new Preferences(UpdateService.this);
                            // Guardamos las urls
                            p.writeAPIUrls(urlsWrapper.getUrls());
                            // Cambio en el valor
                            Intent i = new Intent();
                            i.setAction(MyFirebaseMessagingService.NOTIFICATIONRECEIVED);
                            sendBroadcast(i);
                            // Guardamos la hora de actualización
                            p.writeLong(Preferences.PREFERENCES_LAST_UPDATE_TIME,
                                    System.currentTimeMillis());
                            // Logs
                            Utils.logwtf(this, "Downloading urls success");
                        } else {
                            // Inside the Callback, this is the anonymous class, so the log tag
                            // comes from it rather than from the service.
                            Utils.logwtf(this, "APIUrlsWrapper is null. Downloading urls success");
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Utils.logwtf(this, "Downloading urls failure");
                    }
                });
    }
}
