/*
 * IPay implementation that hands payments to QuickSDKManager and starts QuickSDK initialisation
 * when it is constructed; isSupportMethod answers true for any name.
 */
package com.dalrerio.mixsdk.sdk;

import android.app.Activity;
import android.os.Looper;

public class QuickPay implements IPay{

    public QuickPay(Activity context) {
        // readInit must run on the main thread, so construction on any other thread posts it there
        // instead.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()){
            init();
        } else {
            EagleSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            });
        }
    }

    private void init(){
        QuickSDKManager.getInstance().readInit();//需在主线程执行
    }
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(PayParams data) {
        QuickSDKManager.getInstance().pay(data);
    }
}
