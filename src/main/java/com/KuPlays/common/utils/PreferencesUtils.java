/*
 * Every accessor opens the app's default SharedPreferences for the given context, so values
 * written here are shared with any code that reads that same default file.
 */
package com.KuPlays.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Default SharedPreferences accessors. Defaults: null for strings, -1 for numbers, false for
 * booleans.
 */
public class PreferencesUtils {

    private static SharedPreferences sp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously, blocks the caller, and returns whether the write reached
        // storage; that result is what this method returns.
        return sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key returns null, so callers need a null check.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return sp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // A missing key cannot be told apart from a stored -1. Pass an explicit default through
        // the three-argument overload when -1 is a valid value.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // If the key holds a value of another type, getInt throws ClassCastException instead of
        // returning the default.
        return sp(context).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return sp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        // There is no overload that takes a default for longs; a missing key always gives -1.
        return sp(context).getLong(key, -1);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }
}
