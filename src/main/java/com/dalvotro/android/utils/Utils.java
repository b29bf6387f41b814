/*
 * Stateless static helpers shared by the app. They cover debug-only logging, login-domain checks,
 * and building the per-school API base URL from build resource flags plus the DEV and LOCAL
 * switches. They also report connectivity, resolve the school's brand color from Preferences, and
 * relaunch the app.
 */
package com.dalvotro.android.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dalvotro.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Utils {

    public static final int REQUEST_PERMISSIONS = 1000;

    /**
     * DEV and LOCAL switch URLs to http and the .mobi domain. LOCAL also replaces the school
     * subdomain. DEV is on when the system property dalvotro.dev is true.
     */
    private static boolean DEBUG = false;

    private static boolean DEV = Boolean.getBoolean("dalvotro.dev");

    private static boolean LOCAL = false;

    /**
     * Messages reach Log.wtf only while DEBUG is true. The object's class name becomes the tag.
     */
    public static void logwtf(Object o, String text) {
        if (DEBUG) {
            try {
                Log.wtf(o.getClass().toString(), text);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static ArrayList<String> getDomains(Context context) {
        return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.domains)));
    }

    private static boolean isGeneric(Context context) {
        return context.getResources().getBoolean(R.bool.is_generic);
    }

    /**
     * Login is allowed on a generic build, when no domain is given, or when the domain appears in
     * the domains resource array.
     */
    public static boolean userCanLogin(Context context, String domain) {
        return isGeneric(context) ||
                domain == null || domain.isEmpty() ||
                getDomains(context).contains(domain);
    }

    /**
     * The atentio flag is checked before academity, so it wins if both are set. Without DEV or
     * LOCAL the result is, for example, "schooltivity.com".
     */
    public static String getDomain(Context context) {
        if (isAtentio(context)) {
            return "atentio" + ((DEV || LOCAL) ? ".mobi" : ".es");
        } else if (isAcademity(context)) {
            return "academity" + ((DEV || LOCAL) ? ".mobi" : ".es");
        }
        return "schooltivity" + ((DEV || LOCAL) ? ".mobi" : ".com");
    }

    public static String getRequestsURL(Context context, String school) {
        if (school != null && !school.isEmpty()) {
            String domain = getDomain(context);
            String url = ((DEV || LOCAL) ? "http://" : "https://");
            url += ((LOCAL) ? "local" : school) + "." + domain + "/api/"
                    + context.getResources().getString(R.string.api_version);
            return url;
        }
        return null;
    }

    public static boolean isAtentio(Context context) {
        return context.getResources().getBoolean(R.bool.is_atentio);
    }

    public static boolean isAcademity(Context context) {
        return context.getResources().getBoolean(R.bool.is_academity);
    }

    /**
     * Returns false when there is no connectivity manager, no active network, or the active
     * network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo network = manager.getActiveNetworkInfo();
            return network != null && network.isConnected();
        } else {
            return false;
        }
    }

    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language == null) {
            return "en";
        }
        return language;
    }

    /**
     * A stored school color string is parsed with Color.parseColor. An empty value or a parse
     * failure falls back to the colorPrimary resource.
     */
    public static int getPrimaryColor(Context context) {
        int primaryColor;
        String colorDbString = new Preferences(context).read(Preferences.PREFERENCES_SCHOOL_COLOR);
        if (colorDbString != null && !colorDbString.isEmpty()) {
            try {
                primaryColor = Color.parseColor(colorDbString);
            } catch (Exception e) {
                primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
            }
        } else {
            primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        }
        return primaryColor;
    }

    /**
     * CLEAR_TASK together with NEW_TASK discards the current task and starts the launcher activity
     * fresh. When the package has no launch intent, nothing happens.
     */
    public static void restartApp(Context context) {
        Intent in = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if (in != null) {
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        }
    }
}
