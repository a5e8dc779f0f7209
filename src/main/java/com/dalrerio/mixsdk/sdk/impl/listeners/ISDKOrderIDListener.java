/*
 * Callback for server order creation: it gets either a failure code with a message or the order
 * the server created.
 */
package com.dalrerio.mixsdk.sdk.impl.listeners;

import com.dalrerio.mixsdk.sdk.verify.EagleOrder;

public interface ISDKOrderIDListener {
    void onFailed(int resultCode, String message);

    void onSuccess(EagleOrder order);
}
