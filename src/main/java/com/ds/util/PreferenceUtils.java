/*
 * Stores and reads single values in the app's named SharedPreferences files. The Java type of the
 * value, or of the default, decides which typed put or get is used. String, Integer, Boolean,
 * Float and Long are supported. Every write is saved with commit, which is synchronous.
 */
package com.ds.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ds.launcher.MyApplication;

public class PreferenceUtils {
    private static String TAG = "SPUtils";

    public static void putPreference(String name, String key, Object value) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key. A value of any other type, such as Double, matches no
        // branch, so nothing is written, although commit still runs.
        if (value == null) {
            editor.remove(key);
        } else {
            String type = value.getClass().getSimpleName();
            if ("String".equals(type)) {
                editor.putString(key, (String) value);

            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) value);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) value);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) value);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) value);
            }
        }
        editor.commit();
    }

    public static Object getPreference(String name, String key, Object defaultObject) {
        // defaultObject must not be null, because its class chooses the getter. For an unsupported
        // type the default is returned without reading the file.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        if (sp == null)
            return defaultObject;

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);

        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);

        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);

        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);

        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);

        }

        return defaultObject;
    }

    public static void clearPreferences(String name) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean containsKey(String name, String key) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return sp != null && sp.contains(key);
    }

    /**
     * Logs the whole file's contents at error level and also returns them as text.
     */
    public static String dumpPreferences(String name) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        String ret = sp.getAll().toString();
        Log.e(TAG, ret);
        return ret;
    }

}
