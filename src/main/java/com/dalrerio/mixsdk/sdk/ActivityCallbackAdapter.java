/*
 * Gives every activity hook an empty body, so a subclass overrides only the hooks it needs.
 * EagleSDK forwards its lifecycle calls to one instance set through setActivityCallback.
 */
package com.dalrerio.mixsdk.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * activity回调的空实现，按需覆盖
 */
public class ActivityCallbackAdapter {

    /**
     * EagleSDK has no forwarding method for onCreate or onBackPressed.
     */
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
