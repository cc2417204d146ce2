/**
 * Stand-in for the host app's common preferences: android SharedPreferences of the context given
 * by CommonPref.init, which the host calls before the plug-in starts.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPref {
    /** The SharedPreferences file name. */
    public static final String NAME = "CommonPref";

    private static final CommonPref INSTANCE = new CommonPref();

    private volatile SharedPreferences preferences;

    public static CommonPref instance() {
        return INSTANCE;
    }

    /** From now on the values live in this context's SharedPreferences. */
    public static void init(Context context) {
        INSTANCE.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /** Clears every value and forgets the context (call init again before the next use). */
    public static void reset() {
        SharedPreferences prefs = INSTANCE.preferences;
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
        INSTANCE.preferences = null;
    }
}
