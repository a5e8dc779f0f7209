/*
 * Entry point the game calls. It forwards init and Activity lifecycle events to the EagleSDK
 * singleton and login, logout, extra data and exit to QuickSDKManager; it handles payment, phone
 * binding and customer service itself. Payment and binding each make a blocking EagleProxy request
 * on a new thread, then post the result back through EagleSDK.runOnMainThread before they touch
 * listeners or the pay plugin. Shared state lives in EagleSDK: the login's EagleToken supplies the
 * user id and bind flag, and the init config supplies the customer service address, so these calls
 * depend on init and login having finished.
 */
package com.dalrerio.mixsdk.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.IPay;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.QuickSDKManager;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.impl.listeners.ISDKOrderIDListener;
import com.dalrerio.mixsdk.sdk.listeners.EagleBindMobileListener;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.dalrerio.mixsdk.sdk.verify.EagleInitConfig;
import com.dalrerio.mixsdk.sdk.verify.EagleOrder;
import com.dalrerio.mixsdk.sdk.verify.EagleProxy;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;
import com.ralnerex.customservice.utils.device.DeviceUtils;

/**
 * 游戏调用的SDK入口
 */
public class EaglePlatform {

    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static EaglePlatform instance;

    /**
     * Private, so getInstance is the only way to obtain this object.
     */
    private EaglePlatform() {
    }

    public static EaglePlatform getInstance() {
        if (instance == null) {
            instance = new EaglePlatform();
        }
        return instance;
    }

    public void init(Activity activity, EagleInitListener listener) {
        EagleSDK.getInstance().init(activity, listener);
    }

    /**
     * 由支付插件决定，初始化前都不支持
     */
    public boolean isSupportMethod(String methodName) {
        // The null check lets this be called before a pay plugin exists without throwing.
        IPay pay = EagleSDK.getInstance().getPay();
        return pay != null && pay.isSupportMethod(methodName);
    }

    public void login(Activity activity) {
        QuickSDKManager.getInstance().login();
    }

    public void logout() {
        QuickSDKManager.getInstance().logout();
    }

    /**
     * Both calls go out back to back; the login does not wait for any logout result.
     */
    public void switchLogin() {
        QuickSDKManager.getInstance().logout();
        QuickSDKManager.getInstance().login();
    }

    public void submitExtraData(UserExtraData extraData) {
        QuickSDKManager.getInstance().submitExtraData(extraData);
    }

    public void exitSDK() {
        QuickSDKManager.getInstance().exit();
    }

    /**
     * 先在子线程向服务器下单，成功后再调起渠道支付
     */
    public void pay(Activity activity, final PayParams params, final ISDKOrderIDListener listener) {
        // EagleProxy.getOrder blocks on network I/O, which Android does not allow on the main
        // thread, so it runs on a new thread. Each pay call sends its own order request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getOrder returns null both for a network failure and for a server code other
                // than 1, so the listener gets code 11 in either case and cannot tell them apart.
                final EagleOrder order = EagleProxy.getOrder(params);
                // The listener callbacks and the channel pay call run back on the main thread,
                // where the pay plugin can show UI.
                EagleSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (order == null) {
                            listener.onFailed(11, "下单失败");
                        } else {
                            // The listener hears of the order before payment starts. The server's
                            // order id is then written into params, so the pay plugin receives the
                            // server's id; this field is separate from gameOrderID.
                            listener.onSuccess(order);
                            params.setOrderID(order.getOrder());
                            EagleSDK.getInstance().getPay().pay(params);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns false both when nobody is logged in and when the logged-in account has no bound
     * phone.
     */
    public boolean isBindMobile() {
        EagleToken token = EagleSDK.getInstance().getUToken();
        return token != null && token.isBindMobile();
    }

    /**
     * roleJson must be JSON object text, because EagleProxy.bindMobile adds token and phone to it.
     * A malformed string makes the bind report code 0 with the failure message.
     */
    public void openBindMobilePage(Activity activity, final String roleJson, final EagleBindMobileListener listener) {
        // The phone input class brings up a phone keypad, and the text is sent exactly as typed,
        // including an empty string.
        final EditText phoneText = new EditText(activity);
        phoneText.setHint("请输入手机号");
        phoneText.setInputType(InputType.TYPE_CLASS_PHONE);
        new AlertDialog.Builder(activity)
                .setTitle("绑定手机")
                .setView(phoneText)
                .setCancelable(false)
                .setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read on the UI thread before the worker starts, since views
                        // should only be touched there.
                        final String phone = phoneText.getText().toString();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 1 means bound. 0 comes from a failed request or a bad roleJson.
                                // Any other value is the server's own code, passed on unchanged.
                                final int code = EagleProxy.bindMobile(roleJson, phone);
                                EagleSDK.getInstance().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (code == 1) {
                                            // Updating the cached token makes isBindMobile return
                                            // true at once, without a new login. If the user
                                            // logged out in the meantime the token is null, and
                                            // only the listener is told.
                                            EagleToken token = EagleSDK.getInstance().getUToken();
                                            if (token != null) {
                                                token.setBindMobile(true);
                                            }
                                            listener.onResult(code, "绑定成功");
                                        } else {
                                            listener.onResult(code, "绑定失败");
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Code 2 reports a cancel; no request is sent.
                        listener.onResult(2, "取消绑定");
                    }
                })
                .show();
    }

    /**
     * 在浏览器中打开客服页面
     */
    public void openCustomerService(String msg) {
        // The Activity used to start the page is EagleSDK's stored context, not one passed in by
        // the caller.
        Activity activity = EagleSDK.getInstance().getContext();
        EagleInitConfig config = EagleSDK.getInstance().getInitConfig();
        // Only a missing config is checked. Without the config from init there is no address, so
        // the call just logs and returns.
        if (config == null) {
            Log.e("EagleSDK", "没有客服地址");
            return;
        }
        // With no login, the uid parameter is sent as an empty string rather than being left out.
        EagleToken token = EagleSDK.getInstance().getUToken();
        // Uri.Builder percent-encodes each appended value, so msg may contain spaces or non-ASCII
        // text; for example, user id 42 becomes uid=42 in the query.
        Uri uri = Uri.parse(config.getCustomerServiceUrl()).buildUpon()
                .appendQueryParameter("imei", DeviceUtils.getImei(activity))
                .appendQueryParameter("version", DeviceUtils.getGameVersion(activity))
                .appendQueryParameter("uid", token == null ? "" : token.getUserID() + "")
                .appendQueryParameter("msg", msg)
                .build();
        // The page opens in whatever app handles ACTION_VIEW for that URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * The game's Activity is expected to call each of these hooks from its matching lifecycle
     * callback; each one only forwards to EagleSDK.
     */
    public void onStart() {
        EagleSDK.getInstance().onStart();
    }

    public void onRestart() {
        EagleSDK.getInstance().onRestart();
    }

    public void onResume() {
        EagleSDK.getInstance().onResume();
    }

    public void onPause() {
        EagleSDK.getInstance().onPause();
    }

    public void onStop() {
        EagleSDK.getInstance().onStop();
    }

    public void onDestroy() {
        EagleSDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        EagleSDK.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EagleSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        EagleSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * The request code and both arrays are passed through unchanged.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        EagleSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
