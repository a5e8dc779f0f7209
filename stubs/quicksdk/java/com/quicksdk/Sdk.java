/*
 * Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt): init answers through
 * the InitNotifier, exit through the ExitNotifier, and the lifecycle calls do nothing. Every
 * answer is posted to the main thread, as the real SDK answers later.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Sdk {
    private static Sdk instance;

    public static Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    // Succeeds when the product code and key are both set.
    public void init(Activity activity, final String productCode, final String productKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey)) {
                    QuickSDK.getInstance().getInitNotifier().onSuccess();
                } else {
                    QuickSDK.getInstance().getInitNotifier().onFailed("product code or key missing", "");
                }
            }
        });
    }

    public void exit(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().getExitNotifier().onSuccess();
            }
        });
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
