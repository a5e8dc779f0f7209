/*
 * Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt): the login result callback.
 */
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
