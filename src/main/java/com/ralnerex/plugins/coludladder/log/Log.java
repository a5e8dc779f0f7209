/*
 * Sends messages to Android's debug log under the plugin's TAG.
 */
package com.ralnerex.plugins.coludladder.log;

public class Log {
    public final static String TAG = "CloudLadder";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
