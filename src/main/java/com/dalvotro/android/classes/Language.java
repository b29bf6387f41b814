package com.dalvotro.android.classes;

import android.content.Context;

import com.dalvotro.android.R;
import com.dalvotro.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A language the app has strings for. Two languages are equal when their codes are, so one read
 * back from Preferences is found in the list.
 */
public class Language {

    private String code;
    private String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static List<Language> getLanguages(Context context) {
        String[] codes = context.getResources().getStringArray(R.array.language_codes);
        String[] names = context.getResources().getStringArray(R.array.language_names);
        List<Language> languages = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            languages.add(new Language(codes[i], names[i]));
        }
        return languages;
    }

    /**
     * The device's language when the app has it, else the first one the app lists.
     */
    public static Language getDefaultLanguage(Context context) {
        List<Language> languages = getLanguages(context);
        for (Language language : languages) {
            if (language.code.equals(Utils.getLanguage())) {
                return language;
            }
        }
        return languages.get(0);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Language && code.equals(((Language) other).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }
}
