/*
 * Shows a confirm dialog that cannot be cancelled and passes the choice to the caller's listener
 * as a plain int: -1 for exit and -2 for cancel. The platform's own button value is not passed on.
 */
package com.dalrerio.mixsdk.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 退出确认框
 */
public class ExitDialog {

    /**
     * Callback that receives the translated choice. It is called from the AlertDialog click
     * handlers, which run on the UI thread.
     */
    public interface OnClickListener {
        /**
         * which: -1 退出，-2 取消
         */
        void onClick(int which);
    }

    /**
     * With setCancelable(false), back presses and outside taps cannot close the dialog, so the
     * listener is only reached through the two buttons.
     */
    public static void show(Activity activity, final OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The platform's which argument is ignored; each button sends its own
                        // fixed value.
                        listener.onClick(-1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(-2);
                    }
                })
                .show();
    }
}
