/*
 * Keeps strings in a private preferences file named "cloudladder". save uses apply, which writes
 * to disk in the background, but a read right afterwards already sees the new value in memory.
 */
package com.ralnerex.plugins.coludladder.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private SharedPreferences mPreferences;

    public SharedPreferencesUtils(Context context) {
        mPreferences = context.getSharedPreferences("cloudladder", Context.MODE_PRIVATE);
    }

    public void save(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key was never saved.
     */
    public String read(String key) {
        return mPreferences.getString(key, null);
    }
}
