/*
 * Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt): the payment result callback.
 */
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extraParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
