package com.ralnerex.plugins.coludladder.timertask;

import android.database.Cursor;

import com.ralnerex.plugins.coludladder.CloudLadder;
import com.ralnerex.plugins.coludladder.config.Config;
import com.ralnerex.plugins.coludladder.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Uploads the stored track rows, deletes them once the server took them, then sleeps the stored
 * interval; runs until interrupted or until the executor that runs it is shut down. The second
 * check is needed because a wait for the database connection clears the interrupt flag, so the
 * interrupt from shutdownNow() can be lost.
 */
public class RepeatThread implements Runnable {
    private final static long DEFAULT_INTERVAL = 60 * 1000;
    private CloudLadder mCloudLadder;
    private ExecutorService mExecutorService;

    /**
     * Made for the CloudLadder's current executor, which is the one it is submitted to.
     */
    public RepeatThread(CloudLadder cloudLadder) {
        this.mCloudLadder = cloudLadder;
        this.mExecutorService = cloudLadder.getExecutorService();
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted() && !mExecutorService.isShutdown()) {
            try {
                upload();
            } catch (Exception e) {
                Log.d(Log.TAG, "upload exception : " + e.getLocalizedMessage());
            }
            try {
                Thread.sleep(getInterval());
            } catch (InterruptedException e) {
                break;
            }
        }
        Log.d(Log.TAG, "RepeatThread stopped");
    }

    private void upload() throws Exception {
        List<Long> ids = new ArrayList<>();
        JSONArray records = new JSONArray();
        Cursor cursor = mCloudLadder.getDatabase().queryTrack();
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                String content = new String(cursor.getBlob(1), StandardCharsets.UTF_8);
                records.put(new JSONTokener(content).nextValue());
            }
        } finally {
            cursor.close();
        }
        if (ids.isEmpty() || mExecutorService.isShutdown()) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("records", records);
        JSONObject reply = new JSONObject(mCloudLadder.post("track", body.toString()));
        if (reply.optInt("code") == 1) {
            for (long id : ids) {
                mCloudLadder.getDatabase().deleteFromTrack(id);
            }
            Log.d(Log.TAG, "uploaded " + ids.size() + " records");
        } else {
            Log.d(Log.TAG, "upload refused : " + reply.optString("msg"));
        }
    }

    private long getInterval() {
        try {
            return Long.parseLong(mCloudLadder.getSharedPreferencesUtils().read(Config.INTERVAL_TIME));
        } catch (NumberFormatException e) {
            return DEFAULT_INTERVAL;
        }
    }
}
