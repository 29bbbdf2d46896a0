/*
 * Builds a reader over the private "tara_user" preferences file and turns its four string keys
 * into a User. getInstance returns a fresh object on every call, but every instance reads the same
 * file, so nothing is cached between calls. Writing the user is left to sign-in, which must use
 * these same key names.
 */
package com.jalvetix.tara.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the signed-in user that sign-in left in the app's SharedPreferences.
 */
public class SharedPrefManager {
    public static final String PREFS = "tara_user";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_NUMBER = "number";

    private final SharedPreferences preferences;

    private SharedPrefManager(Context context) {
        // The application context is used so that an instance kept around does not hold on to the
        // activity that created it.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SharedPrefManager getInstance(Context context) {
        return new SharedPrefManager(context);
    }

    /**
     * Each key that is absent comes back as null, so before sign-in this returns a User whose
     * fields are all null rather than returning no User at all.
     */
    public User getUser() {
        return new User(preferences.getString(KEY_ID, null), preferences.getString(KEY_NAME, null),
                preferences.getString(KEY_EMAIL, null), preferences.getString(KEY_NUMBER, null));
    }
}
