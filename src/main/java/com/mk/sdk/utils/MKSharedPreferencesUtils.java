/*
 * Reads and writes SDK settings in the private preferences file mk_sdk.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MKSharedPreferencesUtils {
    private static final String FILE_NAME = "mk_sdk";

    // 没有保存过时返回默认值
    public static Object getParam(Context context, String key, Object defaultObject) {
        // Going through getAll returns the stored object whatever its type, so callers cast the
        // result, as mkLogin does to Boolean.
        Object value = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getAll().get(key);
        return value == null ? defaultObject : value;
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Only Boolean and String are handled; a value of any other type fails the String cast.
        if (object instanceof Boolean)
            editor.putBoolean(key, (Boolean) object);
        else
            editor.putString(key, (String) object);
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }
}
