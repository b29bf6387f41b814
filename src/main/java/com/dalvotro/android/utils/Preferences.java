/*
 * Typed access to one private SharedPreferences file that holds session data, branding, badge
 * counters, the API URL set and the chosen language. Every instance opens the same file, so values
 * written through one are seen by any other, including those UpdateService and Utils create. Reads
 * never throw on a missing key: each returns a fixed default ("", 0, false, or the context's
 * default Language). Writes use apply(), which updates memory at once and persists to disk
 * asynchronously.
 */
package com.dalvotro.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.dalvotro.android.classes.APIUrls;
import com.dalvotro.android.classes.Language;
import com.dalvotro.android.classes.Submenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Preferences {

    /**
     * Keys are public and non-final, so they are shared by every caller that reads or writes them.
     */
    public static String PREFERENCES_SCHOOLTIVITY = "schooltivity";
    public static String PREFERENCES_FIRST_TIME = "first_time";
    public static String PREFERENCES_SCHOOL_LOGO = "school_logo";
    public static String PREFERENCES_SCHOOL_COLOR = "school_color";
    public static String PREFERENCES_USER_ROLE = "role";
    public static String PREFERENCES_IS_PARENT = "is_parent";
    public static String PREFERENCES_BADGE_AGENDA = "badge_agenda";
    public static String PREFERENCES_BADGE_CHAT = "badge_chat";
    public static String PREFERENCES_BADGE_ACHIEVEMENTS = "badge_achievements";
    public static String PREFERENCES_BADGE_PHOTOS = "badge_photos";
    public static String PREFERENCES_BADGE_COMMUNICATION = "badge_communication";
    public static String PREFERENCES_BADGE_STAFF = "badge_staff";
    public static String PREFERENCES_BADGE_BULLETINS = "badge_bulletins";
    public static String PREFERENCES_BADGE_CHILD_CHAT = "badge_child_#_chat";
    public static String PREFERENCES_BADGE_CHILD_AGENDA = "badge_child_#_agenda";
    public static String PREFERENCES_LAST_UPDATE_TIME = "last_update_time";

    public static String PREFERENCES_URLS_AGENDA = "agenda";
    public static String PREFERENCES_URLS_CHAT = "chat";
    public static String PREFERENCES_URLS_MENUS = "menus";
    public static String PREFERENCES_URLS_ACHIEVEMENTS = "achievements";
    public static String PREFERENCES_URLS_PICTURES = "pictures";
    public static String PREFERENCES_URLS_COMMUNICATION = "communication";
    public static String PREFERENCES_URLS_CALENDAR = "calendar";
    public static String PREFERENCES_URLS_CONTACT = "contact";
    public static String PREFERENCES_URLS_STUDENTS = "students";
    public static String PREFERENCES_URLS_BULLETINS = "bulletins";
    public static String PREFERENCES_URLS_STAFF = "staff";
    public static String PREFERENCES_URLS_BULLETINS_SUBMENU = "bulletins-submenu";

    public static String PREFERENCES_REGISTRATION_ID = "registration_id";
    public static String PREFERENCES_APP_VERSION = "app_version";
    public static String PREFERENCES_USERNAME = "username";
    public static String PREFERENCES_API_KEY = "api_key";
    public static String PREFERENCES_SCHOOL = "school_domain";

    public static final String PREFERENCES_LANGUAGE = "language";

    private SharedPreferences prefs;
    private Context context;

    /**
     * The context is kept for getLanguage's fallback.
     */
    public Preferences(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFERENCES_SCHOOLTIVITY, Context.MODE_PRIVATE);
    }

    /**
     * A missing key returns "", which is why callers test isEmpty() rather than null.
     */
    public String read(String key) {
        return prefs.getString(key, "");
    }

    public void write(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public Integer readInteger(String key) {
        return prefs.getInt(key, 0);
    }

    public void writeInteger(String key, Integer value) {
        prefs.edit().putInt(key, value).apply();
    }

    public Long readLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void writeLong(String key, Long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean readBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void writeBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Each URL is stored under its own key, and the bulletins submenu is stored as serialized
     * text. When the server sends no submenu, the previously saved one is kept rather than
     * cleared.
     */
    public void writeAPIUrls(APIUrls urls) {
        write(PREFERENCES_URLS_AGENDA, urls.getAgenda());
        write(PREFERENCES_URLS_CHAT, urls.getChat());
        write(PREFERENCES_URLS_MENUS, urls.getMenus());
        write(PREFERENCES_URLS_ACHIEVEMENTS, urls.getAchievements());
        write(PREFERENCES_URLS_PICTURES, urls.getPictures());
        write(PREFERENCES_URLS_COMMUNICATION, urls.getCommunication());
        write(PREFERENCES_URLS_CALENDAR, urls.getCalendar());
        write(PREFERENCES_URLS_CONTACT, urls.getContact());
        write(PREFERENCES_URLS_STUDENTS, urls.getStudents());
        write(PREFERENCES_URLS_BULLETINS, urls.getBulletins());
        write(PREFERENCES_URLS_STAFF, urls.getStaff());

        Submenu s = urls.getBulletinsSubmenu();
        if (s != null) {
            write(PREFERENCES_URLS_BULLETINS_SUBMENU, s.serialize());
        }
    }

    /**
     * Rebuilds APIUrls from the keys writeAPIUrls fills, and gives "" for any URL never saved.
     */
    public APIUrls readAPIUrls() {

        String agenda = read(PREFERENCES_URLS_AGENDA);
        String chat = read(PREFERENCES_URLS_CHAT);
        String menus = read(PREFERENCES_URLS_MENUS);
        String achievements = read(PREFERENCES_URLS_ACHIEVEMENTS);
        String pictures = read(PREFERENCES_URLS_PICTURES);
        String communication = read(PREFERENCES_URLS_COMMUNICATION);
        String calendar = read(PREFERENCES_URLS_CALENDAR);
        String contact = read(PREFERENCES_URLS_CONTACT);
        String students = read(PREFERENCES_URLS_STUDENTS);
        String bulletins = read(PREFERENCES_URLS_BULLETINS);
        String staff = read(PREFERENCES_URLS_STAFF);

        String bulletinsSubmenu = read(PREFERENCES_URLS_BULLETINS_SUBMENU);
        List<Submenu> submenus = new ArrayList<>();
        // If the stored submenu text fails to parse, the JSONException is logged and the list
        // stays empty, so callers get zero submenus instead of an exception.
        try {
            Submenu s = new Submenu(bulletinsSubmenu);
            submenus.add(s);
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "Error deserializing submenu struct", e);
        }

        // The arguments follow the APIUrls constructor order, which puts menus before chat, not
        // the order the values are read above.
        return new APIUrls(agenda, menus, chat, achievements, pictures, communication, calendar,
                contact, students, bulletins, staff, submenus);
    }

    /**
     * The whole Language object is stored as Gson JSON under one key.
     */
    public void setLanguage(Language language) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(language);
        prefs.edit().putString(PREFERENCES_LANGUAGE, jsonObject).apply();
    }

    /**
     * With no stored value the default is null, and Gson returns null for null input, so the
     * context's default language is used.
     */
    public Language getLanguage() {
        Gson gson = new Gson();
        String jsonObject = prefs.getString(PREFERENCES_LANGUAGE, null);
        Language language = gson.fromJson(jsonObject, Language.class);
        if (language == null) {
            language = Language.getDefaultLanguage(context);
        }
        return language;
    }

    /**
     * This wipes every key, including the credentials and the last update time. UpdateService then
     * skips downloads until new credentials are written.
     */
    public void removePreferences() {
        prefs.edit().clear().apply();
    }
}
