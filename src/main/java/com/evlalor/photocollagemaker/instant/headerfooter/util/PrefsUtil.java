/*
 * Reads and writes single values in one private SharedPreferences file, using the name() of a
 * PrefKey constant as the key. Each getter returns the caller's default when the key is absent,
 * and getBoolean and getInt just forward to their numbered twins. Each put opens an editor, stores
 * one value and commits it before returning.
 */
package com.evlalor.photocollagemaker.instant.headerfooter.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtil
{
    public static boolean getBoolean2(Context context, final PrefKey prefKey, final boolean b) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return context.getSharedPreferences("lzandroid.dat", 0).getBoolean(prefKey.name(), b);
    }

    public static int getInt2(Context context, final PrefKey prefKey, final int n) {
        return context.getSharedPreferences("lzandroid.dat", 0).getInt(prefKey.name(), n);
    }

    public static String getString(Context context, final PrefKey prefKey, final String s) {
        // If this key holds a non-string value, getString throws ClassCastException instead of
        // returning s.
        return context.getSharedPreferences("lzandroid.dat", 0).getString(prefKey.name(), s);
    }

    public static boolean getBoolean(Context context, final PrefKey prefKey, final boolean b) {
        return getBoolean2(context, prefKey, b);
    }

    public static int getInt(Context context, final PrefKey prefKey, final int n) {
        return getInt2(context, prefKey, n);
    }

    public static void putBoolean(final Context context, final PrefKey prefKey, final boolean b) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("lzandroid.dat", 0).edit();
        edit.putBoolean(prefKey.name(), b);
        // commit() writes to disk synchronously on the calling thread; its boolean result is
        // ignored.
        edit.commit();
    }

    public static void putInt(final Context context, final PrefKey prefKey, final int n) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("lzandroid.dat", 0).edit();
        edit.putInt(prefKey.name(), n);
        edit.commit();
    }

    public static void putString(final Context context, final PrefKey prefKey, final String s) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("lzandroid.dat", 0).edit();
        edit.putString(prefKey.name(), s);
        edit.commit();
    }

    /**
     * Values are stored under each constant's name, so renaming a constant loses its saved value,
     * while reordering constants does not.
     */
    public enum PrefKey
    {
        PRICE,
        ISUPDATE,
        ISINSTALLGOOGLPLAY,
        STICKORDER,
        DIYSTICKERFIRST,
        STICKER_THANKS_CANUSER,
        STICKER_GOODMORNING_CANUSER,
        STICKER_GOODMORNING_PRICE,
        ISBUY_AD,
        ISBUY_AD_PRICE,
        ISSHOWDIY,
        DIYSAVELOCATION,
        ISUPDATE_DIYSTIKCER,
        OUTSIZE,
        OUTSIZE_INT,
        ISSHOW_SHADOW
    }
}
