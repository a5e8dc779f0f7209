/*
 * Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt): the logout result callback.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
