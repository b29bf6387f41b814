package com.dalvotro.android;

import android.app.Application;

import com.dalvotro.android.notifications.MyFirebaseMessagingService;
import com.dalvotro.android.utils.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the app-wide Preferences, initialises the image loader that the toolbar
 * logo needs and registers the notification channel before any notification arrives.
 */
public class SApplication extends Application {

    private static Preferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new Preferences(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        MyFirebaseMessagingService.registerNotificationChannels(this);
    }

    public static Preferences getPreferences() {
        return preferences;
    }
}
