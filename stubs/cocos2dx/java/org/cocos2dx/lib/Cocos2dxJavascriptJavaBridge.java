/*
 * Stand-in for the Cocos2d-x engine's script bridge. There is no script engine here: each script
 * line is logged under this class's name, so a run can read what the script would get.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
