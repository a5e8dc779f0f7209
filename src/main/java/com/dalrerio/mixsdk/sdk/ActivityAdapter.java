/*
 * Forwards the host activity's lifecycle, new-intent and activity-result events to the QuickSDK
 * Sdk singleton, using EagleSDK's current activity as context. Calls to onStart and onResume that
 * arrive before the SDK is initialised are kept in flags. onInvokeCreate, which
 * QuickSDKManager.init calls, replays them later. The other lifecycle events are forwarded without
 * that gate. Permission and overlay results for QuickSDKManager's request codes either continue
 * init or login, or report a failure code through EagleSDK.onResult.
 */
package com.dalrerio.mixsdk.sdk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.dalrerio.mixsdk.sdk.log.Log;
import com.quicksdk.Sdk;
import com.quicksdk.User;

/**
 * sdk activity回调类，所有sdk接入到游戏中的activity，
 * 相关的回调应该是到activity引起的
 */
public class ActivityAdapter extends ActivityCallbackAdapter {

    /**
     * Becomes true only in onInvokeCreate and is never reset, so deferral can only happen before
     * the first init.
     */
    private boolean isSDKInited = false;
    /**
     * Set when onStart or onResume arrive before init, and cleared once onInvokeCreate has
     * replayed them.
     */
    private boolean isInvokeOnStart = false;
    private boolean isInvokeOnResume = false;

    private static ActivityAdapter instance;


    /**
     * The instance is created lazily on the first call, and every later call returns that same
     * object.
     */
    public static ActivityAdapter getInstance() {
        if (instance == null)
            instance = new ActivityAdapter();
        return instance;
    }

    @Override
    public void onCreate() {
    }

    /**
     * SDK初始化后调用，补调初始化之前被推迟的onStart/onResume
     */
    public void onInvokeCreate() {
        // Set before the replays so the guards in onStart and onResume let them through instead of
        // deferring them again. Start is replayed before resume to keep the lifecycle order.
        isSDKInited = true;
        Sdk.getInstance().onCreate(EagleSDK.getInstance().getContext());
        if (isInvokeOnStart) {
            onStart();
            isInvokeOnStart = false;
        }
        if (isInvokeOnResume) {
            onResume();
            isInvokeOnResume = false;
        }
    }

    private void writeLog(String content) {
        Log.e("EagleSDK", content);
    }

    @Override
    public void onStart() {
        // Before init, only remember the call; the QuickSDK onStart happens later, from
        // onInvokeCreate.
        if (!isSDKInited) {
            isInvokeOnStart = true;
            return;
        }
        writeLog("EagleQuickSDK, onStart：" + EagleSDK.getInstance().getContext().getClass().getSimpleName());
        Sdk.getInstance().onStart(EagleSDK.getInstance().getContext());
    }

    @Override
    public void onPause() {
        // Unlike onStart, this call is not deferred and is forwarded even before init.
        writeLog("EagleQuickSDK, onPause：" + EagleSDK.getInstance().getContext().getClass().getSimpleName());
        Sdk.getInstance().onPause(EagleSDK.getInstance().getContext());
    }

    @Override
    public void onResume() {
        if (!isSDKInited) {
            isInvokeOnResume = true;
            return;
        }
        writeLog("EagleQuickSDK, onResume：" + EagleSDK.getInstance().getContext().getClass().getSimpleName());
        Sdk.getInstance().onResume(EagleSDK.getInstance().getContext());
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop() {
        // Stop, destroy and restart are skipped when EagleSDK has no current activity.
        if (EagleSDK.getInstance().getContext() != null) {
            Sdk.getInstance().onStop(EagleSDK.getInstance().getContext());
        }
    }

    @Override
    public void onDestroy() {
        if (EagleSDK.getInstance().getContext() != null) {
            Sdk.getInstance().onDestroy(EagleSDK.getInstance().getContext());
        }
    }

    @Override
    public void onRestart() {
        if (EagleSDK.getInstance().getContext() != null) {
            Sdk.getInstance().onRestart(EagleSDK.getInstance().getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK always sees the result first. For requestCode_login, login continues only if drawing
        // over other apps is now allowed.
        Sdk.getInstance().onActivityResult(EagleSDK.getInstance().getContext(), requestCode, resultCode, data);
        switch (requestCode) {
            case QuickSDKManager.requestCode_login:
                // Below Android M nothing follows the SDK call. Otherwise a refused overlay
                // permission is reported as code 5, the same code the login notifiers use for
                // failures.
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
                    if (Settings.canDrawOverlays(EagleSDK.getInstance().getContext())){
                        User.getInstance().login(EagleSDK.getInstance().getContext());
                    } else {
                        EagleSDK.getInstance().onResult(5, "login no permission");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        writeLog("EagleQuickSDK, onRequestPermissionResult：" + EagleSDK.getInstance().getContext().getClass().getSimpleName());
        writeLog("EagleQuickSDK, onRequestPermissionResult：" + "requestCode " + requestCode);
        switch (requestCode) {
            //初始化
            case QuickSDKManager.requestCode_init:
                // Only the first grant result is checked, and an empty array, as after a cancelled
                // request, counts as refusal. With initSDK's two permissions, a result of
                // [GRANTED, DENIED] still proceeds to init.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // init runs Sdk.init and then onInvokeCreate, which replays any deferred
                    // onStart or onResume.
                    QuickSDKManager.getInstance().init();
                } else {
                    EagleSDK.getInstance().onResult(2, "no permission with init");
                }
                break;
            case QuickSDKManager.requestCode_login:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    User.getInstance().login(EagleSDK.getInstance().getContext());
                } else {
                    // A denied login permission reports code 2, unlike the code 5 used above for a
                    // refused overlay.
                    EagleSDK.getInstance().onResult(2, "no permission with login");
                }
                break;
        }
    }
}
