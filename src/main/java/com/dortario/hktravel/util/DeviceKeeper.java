/*
 * Stores a device id in the "device" shared preferences together with the time it was written,
 * reads it back, clears it, and makes new ids. readDeviceId returns an empty string when no id has
 * been written, and null only for a null context.
 */
package com.dortario.hktravel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 采用SharedPreferences保存设备ID，记录相关属性
 */
public class DeviceKeeper {

    private static final String PREFERENCES_NAME = "device";
    private static final String KEY_ID = "id";
    private static final String KEY_UPLOADED = "uploaded";

    /**
     * Null arguments are ignored. KEY_UPLOADED gets the current time in milliseconds, and commit
     * writes synchronously.
     */
    public static void writeDeviceId(Context context, String id) {
        if (context == null ||id == null) {
            return;
        }
        
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_ID, id);
        editor.putLong(KEY_UPLOADED, System.currentTimeMillis());
        editor.commit();
    }
    
    public static String readDeviceId(Context context) {
        if (context == null) return null;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_ID, "");
    }
    
    public static void clear(Context context) {
        if (context == null) return;
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Example: 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000,
     * which is 32 hex characters once the four hyphens are removed.
     */
    public static String genDeviceId() {
        return UUID.randomUUID().toString().replaceAll("\\-", "");
    }
    
}
