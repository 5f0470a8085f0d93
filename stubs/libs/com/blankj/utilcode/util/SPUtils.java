/*
 * Wraps a SharedPreferences file; getInstance makes a new wrapper each call, where utilcode caches
 * one per name.
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for utilcode's SPUtils, which no registry here serves: the called members over the
 * SharedPreferences file of the given name.
 */
public final class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = AppContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
