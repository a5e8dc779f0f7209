/*
 * Callback for phone binding. EaglePlatform sends 2 on cancel and passes on the server's code
 * otherwise.
 */
package com.dalrerio.mixsdk.sdk.listeners;

public interface EagleBindMobileListener {
    /**
     * resultCode 1 表示绑定成功
     */
    void onResult(int resultCode, String msg);
}
