/*
 * Stores one boolean push setting in the "local_settings" preferences file. Each method does
 * nothing on a null context, and reading with a null context or an unset key returns false.
 */
package com.dortario.hktravel.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsKeeper {
    private static final String PREFERENCES_NAME = "local_settings";

    private static final String KEY_PUSH = "push";

    public static void writePushStatus(Context context, boolean status) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(KEY_PUSH, status);
            // commit writes synchronously and its success result is ignored.
            editor.commit();
        }
    }

    public static boolean readPushStatus(Context context) {
        boolean status = false;
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            status = pref.getBoolean(KEY_PUSH, false);
        }
        return status;
    }

    /**
     * Removes every key in this preferences file, not only the push flag.
     */
    public static void clear(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }
}
