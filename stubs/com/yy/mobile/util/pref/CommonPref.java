/**
 * Stand-in for the host app's common preferences: android SharedPreferences of the context given
 * by CommonPref.init; before init, values are kept in memory for the process.
 */
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonPref {
    /** The SharedPreferences file name. */
    public static final String NAME = "CommonPref";

    private static final CommonPref INSTANCE = new CommonPref();

    private volatile SharedPreferences preferences;
    private final Map<String, Boolean> memory = new ConcurrentHashMap<>();

    public static CommonPref instance() {
        return INSTANCE;
    }

    /** From now on the values live in this context's SharedPreferences (kept in memory before). */
    public static void init(Context context) {
        INSTANCE.preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (!INSTANCE.memory.isEmpty()) {
            SharedPreferences.Editor editor = INSTANCE.preferences.edit();
            for (Map.Entry<String, Boolean> entry : INSTANCE.memory.entrySet()) {
                editor.putBoolean(entry.getKey(), entry.getValue());
            }
            editor.commit();
            INSTANCE.memory.clear();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = preferences;
        if (prefs != null) {
            return prefs.getBoolean(key, defValue);
        }
        Boolean value = memory.get(key);
        return value != null ? value : defValue;
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = preferences;
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }

    /** Clears every value and forgets the context (call init again to use SharedPreferences). */
    public static void reset() {
        SharedPreferences prefs = INSTANCE.preferences;
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
        INSTANCE.preferences = null;
        INSTANCE.memory.clear();
    }
}
