/*
 * Stand-in for the push client's FirebaseInstanceId, which no registry serves: only the members
 * the app calls. The instance id and the push token are made once per install and kept in the
 * application's own preferences; a token refresh (see FirebaseInstanceIdService) makes a new token.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        store = context.getSharedPreferences("push_instance_id", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(ActivityThread.currentApplication());
    }

    public String getId() {
        return read("id");
    }

    public String getToken() {
        return read("token");
    }

    void refreshToken() {
        store.edit().putString("token", UUID.randomUUID().toString()).commit();
    }

    private String read(String key) {
        String value = store.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            store.edit().putString(key, value).commit();
        }
        return value;
    }
}
