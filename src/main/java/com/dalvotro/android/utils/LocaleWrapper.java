package com.dalvotro.android.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen a context whose resources follow the language stored in Preferences.
 */
public class LocaleWrapper {

    public static Context wrap(Context context) {
        Locale locale = new Locale(new Preferences(context).getLanguage().getCode());
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
