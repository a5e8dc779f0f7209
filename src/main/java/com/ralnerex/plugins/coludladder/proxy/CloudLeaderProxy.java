/*
 * Connects a CloudLadder instance to its local database, preferences and executor.
 * addRecordToDbase turns a JSON string into bytes and stores it with a priority. It returns the
 * new row id, or -1 if any step throws. The constructor builds a main-looper handler: an interval
 * message saves the interval, starts the heartbeat and queues an executor restart. The restart
 * shuts the executor down and submits a new RepeatThread.
 */
package com.ralnerex.plugins.coludladder.proxy;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralnerex.plugins.coludladder.CloudLadder;
import com.ralnerex.plugins.coludladder.config.Config;
import com.ralnerex.plugins.coludladder.log.Log;
import com.ralnerex.plugins.coludladder.timertask.RepeatThread;
import com.ralnerex.plugins.coludladder.utils.DataUtils;

public class CloudLeaderProxy {
    public final static int SAVE_INTERVALTIME_TO_LOCAL = 1;
    public final static int START_THREADEXECUTOR = 2;
    private CloudLadder mCloudLadder = null;

    private Handler mHandler;

    public CloudLeaderProxy(CloudLadder cloudLadder) {
        this.mCloudLadder = cloudLadder;
        initHandler();
    }

    public long addRecordToDbase(final String content, int priority) {
        long id = -1;

        try {
            byte[] bytes = DataUtils.jsonToByteArray(content);

            ContentValues values = new ContentValues();
            values.put("content", bytes);
            values.put("priority", priority);
            // The "timestamp" column is filled with the saved INTERVAL_TIME preference value, not
            // the current clock.
            values.put("timestamp", mCloudLadder.getSharedPreferencesUtils().read(Config.INTERVAL_TIME));

            id = mCloudLadder.getDatabase().insertToTrack(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    public Handler getHandler() {
        return mHandler;
    }

    public void initHandler() {
        // Bound to the main looper, so both message cases run on the UI thread whichever thread
        // sends them.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SAVE_INTERVALTIME_TO_LOCAL:
                        // The sender must put a String in obj; any other type throws
                        // ClassCastException here.
                        String intervalTime = (String) msg.obj;
                        mCloudLadder.getSharedPreferencesUtils().save(Config.INTERVAL_TIME, intervalTime);
                        // This restart is only queued, so it runs after this handleMessage
                        // returns, which means startHeartbeat below runs first.
                        mHandler.sendEmptyMessage(START_THREADEXECUTOR);
                        mCloudLadder.startHeartbeat();
                        break;
                    case START_THREADEXECUTOR:
                        try {
                            Log.d(Log.TAG,"restart ExecutorService");
                            // A failed shutdown is only logged, and the new RepeatThread is still
                            // submitted.
                            mCloudLadder.getExecutorService().shutdownNow();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(Log.TAG, "restart ExecutorService exception : " + e.getLocalizedMessage());
                        }
                        mCloudLadder.getExecutorService().submit(new RepeatThread(mCloudLadder));
                        break;
                }
            }
        };
    }
}
