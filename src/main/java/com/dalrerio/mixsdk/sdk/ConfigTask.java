/*
 * Loads an EagleInitConfig from EagleProxy.getConfig on a background thread and hands it to the
 * listener on the main thread with result 1. A cancelled task hands over null instead of a config.
 * If the listener is still null when the task finishes, the result is dropped.
 */
package com.dalrerio.mixsdk.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.dalrerio.mixsdk.sdk.verify.EagleInitConfig;
import com.dalrerio.mixsdk.sdk.verify.EagleProxy;

public class ConfigTask extends AsyncTask<String, Void, EagleInitConfig> {
    public interface IConfigTask {
        public void onResult(int result, EagleInitConfig config);
    }

    private IConfigTask mListener;
    private boolean isBreak = false;

    /**
     * 超时时间10秒
     */
    private final int time_out = 10 * 1000;

    @Override
    protected EagleInitConfig doInBackground(String... params) {
        return EagleProxy.getConfig();
    }

    @Override
    protected void onCancelled(EagleInitConfig eagleInitConfig) {
        if (mListener != null) {
            mListener.onResult(1, null);
        }
    }

    @Override
    protected void onPostExecute(EagleInitConfig eagleInitConfig) {
        if (mListener != null){
            mListener.onResult(1, eagleInitConfig);
        }
    }

    public void setListener(IConfigTask listener) {
        this.mListener = listener;
    }

    @SuppressLint("NewApi")
    public void startTask() {
        // From Honeycomb on, the thread pool executor lets this task run alongside other
        // AsyncTasks instead of queuing behind them on the serial default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }

}
