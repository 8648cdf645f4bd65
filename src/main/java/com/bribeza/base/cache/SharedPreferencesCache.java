/*
 * The Cache behind YoloCacheStorage: one SharedPreferences file. Strings are stored as they are and
 * every other value as its Gson JSON, so get reads a value back as the given class. A missing key
 * or a value that cannot be read gives the default.
 */
package com.bribeza.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPreferencesCache implements Cache {
    private static final String PREFERENCES_NAME = "yolo_cache_storage";

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public SharedPreferencesCache(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * sync writes at once (commit); otherwise the write goes to disk in the background (apply).
     */
    @Override
    public <T> boolean put(String key, T value, boolean sync) {
        String text = value instanceof String ? (String) value : mGson.toJson(value);
        SharedPreferences.Editor editor = mPreferences.edit().putString(key, text);
        if (sync) {
            return editor.commit();
        }
        editor.apply();
        return true;
    }

    @Override
    public <T> T get(String key, Class clazz) {
        return get(key, null, clazz);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue, Class clazz) {
        String text = mPreferences.getString(key, null);
        if (text == null) {
            return defaultValue;
        }
        if (clazz == String.class) {
            return (T) text;
        }
        try {
            T value = (T) mGson.fromJson(text, clazz);
            return value == null ? defaultValue : value;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    @Override
    public boolean delete(String key) {
        return mPreferences.edit().remove(key).commit();
    }

    @Override
    public boolean contains(String key) {
        return mPreferences.contains(key);
    }
}
