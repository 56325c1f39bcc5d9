/*
 * Wraps one private SharedPreferences file as a single shared instance. getPref builds it on the
 * first call, and later calls ignore their context. Writes use apply, so a following get sees the
 * value at once while the disk write runs in the background.
 */
package com.taldabex.icontact.ios12.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved settings of the app, kept in one SharedPreferences file.
 */
public class AppPref {
    public static final String STATE_VIBRATE = "state_vibrate";
    private static final String PREF_NAME = "app_pref";
    private static AppPref instance;
    private SharedPreferences mPref;

    private AppPref(Context context) {
        // The application context is used so the shared instance never holds on to an activity.
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static AppPref getPref(Context context) {
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    public int getInt(String key, int def) {
        return mPref.getInt(key, def);
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return mPref.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }
}
