/*
 * Process-wide singleton that holds the game activity, manifest meta-data,
 * assets/sdk_params.properties values, server config, payment plugin and verified login token, and
 * routes channel results to one EagleInitListener. init must run first. It stores the activity and
 * listener that later calls use, then starts a ConfigTask whose callback sets initConfig and
 * creates the QuickPay plugin. Login and account-switch results are checked by EagleProxy.auth on
 * a new thread, and the outcome reaches the listener on the main thread. Lifecycle calls pass to
 * an optional ActivityCallbackAdapter.
 */
package com.dalrerio.mixsdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dalrerio.mixsdk.sdk.dialog.ExitDialog;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.dalrerio.mixsdk.sdk.platform.EagleInitListener;
import com.dalrerio.mixsdk.sdk.verify.EagleInitConfig;
import com.dalrerio.mixsdk.sdk.verify.EagleProxy;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK核心单例：保存activity、配置和登录token，把渠道结果转给游戏的监听
 */
public class EagleSDK {

    private static EagleSDK instance;

    /**
     * Set by init; before that, exitGame throws a NullPointerException at context.finish().
     */
    private Activity context;
    /**
     * Stays null if the lookup in init throws or the manifest declares no meta-data, so readers of
     * getMetaData must allow for null.
     */
    private Bundle metaData;
    /**
     * Stays null if the properties file is missing or fails to load, because init only logs that
     * error.
     */
    private SDKParams sdkParams;
    private EagleInitListener listener;
    private EagleInitConfig initConfig;
    /**
     * Set only after a successful auth and cleared by onLogout.
     */
    private EagleToken uToken;
    /**
     * Null until the config task answers; after that it is set whatever the result code.
     */
    private IPay pay;
    private ActivityCallbackAdapter activityCallback;

    private EagleSDK() {
    }

    public static EagleSDK getInstance() {
        if (instance == null) {
            instance = new EagleSDK();
        }
        return instance;
    }

    public void init(final Activity activity, EagleInitListener listener) {
        this.context = activity;
        this.listener = listener;
        try {
            // A failed lookup is only printed, and init goes on to the properties file and the
            // config task.
            metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            Properties properties = new Properties();
            InputStream in = activity.getAssets().open("sdk_params.properties");
            properties.load(in);
            in.close();
            sdkParams = new SDKParams(properties);
        } catch (Exception e) {
            Log.e("EagleSDK", "读取 sdk_params.properties 失败：" + e);
        }

        ConfigTask task = new ConfigTask();
        task.setListener(new ConfigTask.IConfigTask() {
            @Override
            public void onResult(int result, EagleInitConfig config) {
                // config 为 null 时服务器没有下发配置
                initConfig = config;
                // Runs even when config is null, so getPay returns non-null once the task has
                // answered, whatever the server sent.
                pay = new QuickPay(activity);
            }
        });
        task.startTask();
    }

    public Activity getContext() {
        return context;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public EagleInitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * Null both before the config arrives and when the server sent none.
     */
    public String getAnalyseSUidURL() {
        return initConfig == null ? null : initConfig.getAnalyseUrl();
    }

    public EagleToken getUToken() {
        return uToken;
    }

    /**
     * 支付插件，初始化前为null
     */
    public IPay getPay() {
        return pay;
    }

    public void runOnMainThread(Runnable runnable) {
        // Posts to the main looper even when called on the main thread, so the runnable always
        // runs later and never inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Only one adapter is held, so a second call replaces the first.
     */
    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    /**
     * 渠道结果：1、2 初始化；5 登录失败；10、11、33、34 支付
     */
    public void onResult(int code, String msg) {
        // Handled codes need the listener from init, or they throw a NullPointerException. For
        // example, code 5 goes to onLoginFail, while code 4 reaches default and is only logged,
        // because login success arrives through onLoginResult instead.
        switch (code) {
            case 1:
            case 2:
                listener.onInitResult(code, msg);
                break;
            case 5:
                listener.onLoginFail(code, msg);
                break;
            case 10:
            case 11:
            case 33:
            case 34:
                listener.onPayResult(code, msg);
                break;
            default:
                Log.e("EagleSDK", "未处理的结果 code:" + code + " msg:" + msg);
                break;
        }
    }

    public void onLoginResult(String result) {
        auth(result, false);
    }

    public void onSwitchAccount(String result) {
        auth(result, true);
    }

    // 子线程中向服务器验证渠道的uid和token，结果回到主线程
    private void auth(final String result, final boolean isSwitch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // EagleProxy.auth runs on this new thread. Its result, null included, is passed to
                // the main thread below.
                final EagleToken token = EagleProxy.auth(result);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null token and a failed token both report code 5, the code onResult
                        // also routes to onLoginFail; only the message differs.
                        if (token == null) {
                            listener.onLoginFail(5, "登录验证失败");
                        } else if (!token.isSuc()) {
                            listener.onLoginFail(5, token.getMsg());
                        } else {
                            // Set on the main thread before the listener runs, so the listener can
                            // already read it through getUToken.
                            uToken = token;
                            // A successful account switch goes to onSwitchAccount without a code;
                            // a normal login reports code 4.
                            if (isSwitch) {
                                listener.onSwitchAccount(token);
                            } else {
                                listener.onLoginResult(4, token);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    public void onLogout() {
        // Cleared before the listener is told, so getUToken returns null inside onLogout.
        uToken = null;
        listener.onLogout();
    }

    public void exitDialog(ExitDialog.OnClickListener listener) {
        ExitDialog.show(context, listener);
    }

    public void exitGame() {
        context.finish();
        // Ending the process here means nothing after exitGame runs, so the activity's finish may
        // not complete its usual callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onStart() {
        // Each lifecycle method below does nothing until setActivityCallback has supplied an
        // adapter.
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
