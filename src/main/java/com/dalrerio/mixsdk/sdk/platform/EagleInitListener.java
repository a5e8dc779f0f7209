/*
 * Callbacks the game passes to EaglePlatform.init, which hands them on to EagleSDK.init. They
 * cover the init outcome, login success and failure, account switch, logout, the payment result
 * and product query results.
 */
package com.dalrerio.mixsdk.sdk.platform;

import com.dalrerio.mixsdk.sdk.ProductQueryResult;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import java.util.List;

public interface EagleInitListener {
    void onInitResult(int result, String msg);

    void onLoginResult(int resultCode, EagleToken eagleToken);

    void onLoginFail(int result, String msg);

    void onSwitchAccount(EagleToken eagleToken);

    void onLogout();

    void onPayResult(int resultCode, String resultInfo);

    void onProductQueryResult(List<ProductQueryResult> productList);
}
