/*
 * Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt): the init result callback.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
