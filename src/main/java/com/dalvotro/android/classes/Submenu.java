/*
 * Models a named submenu as an ordered list of elements, each with a key, URL, order and admin
 * flag, and converts it to and from a JSON string. The string constructor reads fields under the
 * same constants that serialize writes. Elements parsed that way are sorted by order, while the
 * list constructor stores its list exactly as given. APIUrls uses BULLETINS_KEY to pick the
 * bulletins submenu out of its list.
 */
package com.dalvotro.android.classes;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Submenu {

    private static final String SUBMENU_SERIALIZATION_KEY = "submenu";
    private static final String URL_SERIALIZATION_KEY = "submenu";
    private static final String KEY_SERIALIZATION_KEY = "key";
    private static final String ORDER_SERIALIZATION_KEY = "order";
    private static final String ADMIN_SERIALIZATION_KEY = "isadmin";

    /**
     * Package-private; APIUrls compares it with getKey() to find the bulletins submenu.
     */
    static final String BULLETINS_KEY = "bulletins_submenu";

    public static class SubmenuElement implements Comparable<SubmenuElement> {

        public static final String SUBMENU_BULLETINS_FIELDS = "bulletins-fields";
        public static final String SUBMENU_BULLETINS_BULLETINS = "bulletins-bulletins";
        public static final String SUBMENU_BULLETINS_TEMPLATES = "bulletins-templates";
        public static final String SUBMENU_BULLETINS_EVALUATION = "bulletins-evaluation";

        private String key;
        private String url;
        private int order;
        private boolean isAdmin;

        SubmenuElement(String key, String url, int order, boolean isAdmin) {
            this.key = key;
            this.url = url;
            this.order = order;
            this.isAdmin = isAdmin;
        }

        public String getKey() {
            return key;
        }

        public String getUrl() {
            return url;
        }

        int getOrder() {
            return order;
        }

        public boolean isAdmin() {
            return isAdmin;
        }

        /**
         * Sorts ascending by order, so Collections.sort in the parsing constructor turns elements
         * with orders 3, 1, 2 into 1, 2, 3.
         */
        @Override
        public int compareTo(@NonNull SubmenuElement other) {
            return order - other.order;
        }
    }

    private String key;
    private List<SubmenuElement> submenuItems;

    public Submenu(String key, List<SubmenuElement> submenuItems) {
        this.key = key;
        this.submenuItems = submenuItems;
    }

    /**
     * Any missing or mistyped field makes the org.json getters throw JSONException, which
     * propagates to the caller, so no partly built Submenu is returned.
     */
    public Submenu(String serializedStructure) throws JSONException {
        JSONObject serializedJSON = new JSONObject(serializedStructure);
        key = serializedJSON.getString(KEY_SERIALIZATION_KEY);

        JSONArray items = serializedJSON.getJSONArray(SUBMENU_SERIALIZATION_KEY);
        List<SubmenuElement> elements = new ArrayList<>();

        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);

            String itemKey = item.getString(KEY_SERIALIZATION_KEY);
            String itemUrl = item.getString(URL_SERIALIZATION_KEY);
            int itemOrder = item.getInt(ORDER_SERIALIZATION_KEY);
            boolean itemIsAdmin = item.getBoolean(ADMIN_SERIALIZATION_KEY);

            elements.add(new SubmenuElement(itemKey, itemUrl, itemOrder, itemIsAdmin));
        }

        // Collections.sort is stable, so elements with equal order keep the order they had in the
        // JSON array.
        Collections.sort(elements);
        this.submenuItems = elements;
    }

    String getKey() {
        return key;
    }

    public List<SubmenuElement> getSubmenuItems() {
        return submenuItems;
    }

    /**
     * Builds the same layout the string constructor parses and writes elements in list order, so a
     * parsed submenu serializes in ascending order. A JSONException is only logged, and whatever
     * was put before the failure is still returned as text, so callers always get a string.
     */
    public String serialize() {
        JSONObject json = new JSONObject();

        try {
            json.put(KEY_SERIALIZATION_KEY, key);

            JSONArray submenuJSON = new JSONArray();

            for (SubmenuElement element : submenuItems) {
                JSONObject serializedElement = new JSONObject();
                serializedElement.put(KEY_SERIALIZATION_KEY, element.getKey());
                serializedElement.put(URL_SERIALIZATION_KEY, element.getUrl());
                serializedElement.put(ORDER_SERIALIZATION_KEY, element.getOrder());
                serializedElement.put(ADMIN_SERIALIZATION_KEY, element.isAdmin());

                submenuJSON.put(serializedElement);
            }

            json.put(SUBMENU_SERIALIZATION_KEY, submenuJSON);
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "Error serializing submenu struct", e);
        }

        return json.toString();
    }
}
