/*
 * The app-wide key-value store. init must run first, in the Application; every call then goes
 * through one Cache implementation.
 */
package com.bribeza.base.cache;

import android.content.Context;

/**
 * A static front over one Cache: sCache stays null until init runs, so every other method needs
 * init to have been called first or it throws a NullPointerException.
 */
public class YoloCacheStorage {
    private static Cache sCache;

    /**
     * The application context is taken from whatever context is passed, so the cache keeps no
     * activity alive.
     */
    public static void init(Context context) {
        sCache = new SharedPreferencesCache(context.getApplicationContext());
    }

    public static <T> boolean put(String key, T value) {
        // Without sync the write goes through apply and this returns true before the value reaches
        // disk.
        return put(key, value, false);
    }

    public static <T> boolean put(String key, T value, boolean sync) {
        return sCache.put(key, value, sync);
    }

    public static String getString(String key, String defaultValue) {
        return sCache.get(key, defaultValue, String.class);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // A boolean is stored as its Gson JSON, "true" or "false"; a stored text that is not a
        // boolean falls back to the default.
        return sCache.<Boolean>get(key, defaultValue, Boolean.class);
    }

    public static <T> T getData(String key, T defaultValue, Class<T> clazz) {
        return sCache.get(key, defaultValue, clazz);
    }

    public static boolean delete(String key) {
        return sCache.delete(key);
    }
}
