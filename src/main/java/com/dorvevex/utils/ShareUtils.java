/*
 * Static wrappers over private SharedPreferences files. Each call opens the named file through
 * get, then either reads a typed value with a caller default or writes one through an editor.
 * Writes use commit, which stores to disk before returning; its boolean result is dropped.
 */
package com.dorvevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences access: the first string names the preference file, the second the key.
 */
public class ShareUtils {

    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String file, String key, String value) {
        get(context, file).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String file, String key, String def) {
        return get(context, file).getString(key, def);
    }

    public static void saveBoolean(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return get(context, file).getBoolean(key, def);
    }

    public static void saveHashset(Context context, String file, String key, Set<String> value) {
        get(context, file).edit().putStringSet(key, value).commit();
    }

    /**
     * Returns a HashSet copy, since the set SharedPreferences hands out must not be modified.
     */
    public static Set<String> getHashset(Context context, String file, String key, Set<String> def) {
        // def must be non-null whenever the key may be absent, because the HashSet copy
        // constructor throws NullPointerException on null.
        return new HashSet<>(get(context, file).getStringSet(key, def));
    }

    /**
     * Removes every key in the named file. The file itself stays and is reopened empty by later
     * calls.
     */
    public static void clear(Context context, String file) {
        get(context, file).edit().clear().commit();
    }
}
