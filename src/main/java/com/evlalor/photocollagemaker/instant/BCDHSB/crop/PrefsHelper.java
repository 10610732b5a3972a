package com.evlalor.photocollagemaker.instant.BCDHSB.crop;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The first SharedPreferences opened (private) is cached in a static field. Later calls
 * ignore the context passed in.
 */
public class PrefsHelper {
    public static String prefsName = "dialog_config";
    public static SharedPreferences prefs;

    public static String getString(Context context, String key, String def) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getString(key, def);
    }

    public static String putString(Context context, String key, String val) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        // commit writes synchronously. The key is returned whether or not the write succeeded.
        prefs.edit().putString(key, val).commit();
        return key;
    }
}
