/*
 * Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt): the exit result callback.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
