/*
 * Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt): there is no billing,
 * so every payment answers unpaid through the PayNotifier, unless a test has called setPaid(true).
 * Answers are posted to the main thread.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class Payment {
    private static Payment instance;

    private boolean paid = false;

    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    // For tests only: whether later payments answer paid.
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        final boolean isPaid = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isPaid) {
                    QuickSDK.getInstance().getPayNotifier().onSuccess(UUID.randomUUID().toString(), orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
                } else {
                    QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "stand-in: not paid", "");
                }
            }
        });
    }
}
