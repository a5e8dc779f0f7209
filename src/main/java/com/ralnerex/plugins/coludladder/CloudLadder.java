/*
 * Holds the shared parts of an upload service and hands them out through getters to
 * CloudLeaderProxy and RepeatThread. These are the base server address, a preferences store, the
 * track table and one reusable single-thread executor. startHeartbeat asks the server for an
 * upload interval and, when it differs from the stored one, sends it to the proxy's handler as a
 * message. post is the blocking HTTP helper used by both the heartbeat and RepeatThread's upload
 * loop.
 */
package com.ralnerex.plugins.coludladder;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.ralnerex.plugins.coludladder.config.Config;
import com.ralnerex.plugins.coludladder.db.TrackDatabase;
import com.ralnerex.plugins.coludladder.log.Log;
import com.ralnerex.plugins.coludladder.proxy.CloudLeaderProxy;
import com.ralnerex.plugins.coludladder.utils.SharedPreferencesUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudLadder {
    private String mServerUrl;
    private SharedPreferencesUtils mSharedPreferencesUtils;
    private TrackDatabase mDatabase;
    /**
     * Created lazily by getExecutorService and replaced once it has been shut down.
     */
    private ExecutorService mExecutorService;
    private CloudLeaderProxy mCloudLeaderProxy;

    /**
     * serverUrl is the base address ending with a separator; "heartbeat" and "track" are appended.
     */
    public CloudLadder(Context context, String serverUrl) {
        this.mServerUrl = serverUrl;
        this.mSharedPreferencesUtils = new SharedPreferencesUtils(context);
        this.mDatabase = new TrackDatabase(context);
        // Built last, after the other fields are set, because the proxy receives this object while
        // the constructor is still running.
        this.mCloudLeaderProxy = new CloudLeaderProxy(this);
    }

    public SharedPreferencesUtils getSharedPreferencesUtils() {
        return mSharedPreferencesUtils;
    }

    public TrackDatabase getDatabase() {
        return mDatabase;
    }

    public CloudLeaderProxy getCloudLeaderProxy() {
        return mCloudLeaderProxy;
    }

    public ExecutorService getExecutorService() {
        // A shut-down executor cannot take tasks, so a fresh one replaces it. Anyone holding the
        // old one keeps the old reference, which is why RepeatThread watches the executor it was
        // made with.
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        return mExecutorService;
    }

    /**
     * Asks the server for the upload interval on a thread of its own (the executor's one thread
     * is taken by RepeatThread). A changed interval goes to the proxy's handler, which saves it,
     * restarts the executor and calls this again; the second reply then matches and nothing is sent.
     */
    public void startHeartbeat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A network failure or a reply that is not JSON throws, is only logged, and is
                    // not retried.
                    JSONObject reply = new JSONObject(post("heartbeat", "{}"));
                    // optString returns "" for a missing key, and the isEmpty check below then
                    // skips it.
                    String interval = reply.optString("interval");
                    // The stored value is null before the first save, so the first non-empty
                    // interval is always sent.
                    String stored = mSharedPreferencesUtils.read(Config.INTERVAL_TIME);
                    Log.d(Log.TAG, "heartbeat interval : " + interval + ", stored : " + stored);
                    // Example: a reply interval of "30000" with "60000" stored sends a message; a
                    // reply of "60000" sends nothing.
                    if (!TextUtils.isEmpty(interval) && !interval.equals(stored)) {
                        // obtainMessage puts the interval String in msg.obj, and the handler runs
                        // it on the handler's looper, not on this thread.
                        Message msg = mCloudLeaderProxy.getHandler().obtainMessage(
                                CloudLeaderProxy.SAVE_INTERVALTIME_TO_LOCAL, interval);
                        msg.sendToTarget();
                    }
                } catch (Exception e) {
                    Log.d(Log.TAG, "heartbeat exception : " + e.getLocalizedMessage());
                }
            }
        }).start();
    }

    /**
     * POSTs a JSON body to serverUrl + path and returns the reply text.
     */
    public String post(String path, String body) throws IOException {
        // Unlike EagleProxy.post, errors are thrown to the caller here.
        HttpURLConnection conn = (HttpURLConnection) new URL(mServerUrl + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // The body is sent as given, so callers must pass JSON text.
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // HTTP statuses of 400 and above make getInputStream throw an IOException.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset it declares.
            return reply.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
