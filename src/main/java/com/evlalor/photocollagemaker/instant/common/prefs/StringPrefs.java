package com.evlalor.photocollagemaker.instant.common.prefs;

import android.content.Context;

/**
 * String settings kept in one SharedPreferences file per group.
 */
public class StringPrefs {

    /** The stored value, or null when the key was never set. */
    public static String getString(Context context, String group, String key) {
        return context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String group, String key, String value) {
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
