/*
 * Stand-in for the Cocos2d-x engine's Java side: an Activity with the engine's frame layout as its
 * content view and no GL surface or native library. There is no GL thread here, so runOnGLThread
 * posts to the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
    protected FrameLayout mFrameLayout = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    protected void hideVirtualButton() {
    }
}
