/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: only the listener that the activity
 * implements.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable runnable);
    }
}
