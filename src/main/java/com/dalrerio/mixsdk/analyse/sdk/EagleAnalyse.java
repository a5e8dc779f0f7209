/*
 * Builds analytics records as JSON and posts them one at a time on a single background thread.
 * Each public report method copies an AnalyseEntity or ActiveEntity into a record tagged with a
 * type and the payGame from init. send serializes the record to UTF-8, forms the endpoint by
 * appending the MD5 hex of those bytes to Const.Eagle_Analyse_SUID_Host, and queues the POST.
 * initAnalyse must run first, since it stores the entity reportStartUp reuses and the payGame and
 * debug values later records read. Failures are logged and dropped, never retried or thrown to the
 * caller.
 */
package com.dalrerio.mixsdk.analyse.sdk;

import android.content.Context;
import android.util.Log;

import com.dalrerio.mixsdk.analyse.sdk.config.Const;
import com.dalrerio.mixsdk.analyse.sdk.entity.ActiveEntity;
import com.dalrerio.mixsdk.analyse.sdk.entity.AnalyseEntity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据上报：每条记录是带 type 的 JSON，POST 到 Const.Eagle_Analyse_SUID_Host + 记录的MD5。
 */
public class EagleAnalyse {
    private static final String TAG = "EagleAnalyse";
    private static EagleAnalyse instance;

    /**
     * One worker thread, so posts go out in the order send queued them and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;
    private AnalyseEntity entity;
    private boolean debug;
    private String payGame;

    private EagleAnalyse() {
    }

    public static EagleAnalyse getInstance() {
        if (instance == null) {
            instance = new EagleAnalyse();
        }
        return instance;
    }

    /**
     * Sends the init record at once from the entity passed here, which is also kept for
     * reportStartUp.
     */
    public void initAnalyse(Context context, AnalyseEntity entity, boolean debug, String payGame) {
        this.context = context;
        this.entity = entity;
        this.debug = debug;
        this.payGame = payGame;
        report("init", entity);
    }

    /**
     * Reads the entity stored by initAnalyse. Before init it is null, so report throws a
     * NullPointerException, which its catch logs.
     */
    public void reportStartUp(Context context) {
        report("startup", entity);
    }

    public void reportToken(Context context, AnalyseEntity entity) {
        report("token", entity);
    }

    public void reportPayment(Context context, AnalyseEntity entity) {
        report("payment", entity);
    }

    public void reportGameEvent(Context context, AnalyseEntity entity) {
        report("gameEvent", entity);
    }

    /**
     * Active records carry their own fields, with a lowercase userid key, rather than the
     * AnalyseEntity set.
     */
    public void reportActive(Context context, ActiveEntity entity) {
        try {
            JSONObject record = new JSONObject();
            record.put("type", "active");
            record.put("userid", entity.getUserid());
            record.put("code", entity.getCode());
            record.put("link", entity.getLink());
            record.put("event", entity.getEvent());
            record.put("guid", entity.getGuid());
            // org.json removes the key when put gets null, so before init this record has no
            // payGame key.
            record.put("payGame", payGame);
            send(record);
        } catch (Exception e) {
            Log.e(TAG, "上报失败：active", e);
        }
    }

    private void report(String type, AnalyseEntity entity) {
        // The record is built here, on the caller's thread, because the caller keeps changing
        // the same entity for its later reports.
        try {
            JSONObject record = new JSONObject();
            record.put("type", type);
            // Int fields always appear in the record, while a null string field leaves its key out
            // entirely.
            record.put("appid", entity.getAppid());
            record.put("channelID", entity.getChannelID());
            record.put("subChannelID", entity.getSubChannelID());
            record.put("extChannel", entity.getExtChannel());
            record.put("sdkVersion", entity.getSdkVersion());
            record.put("userID", entity.getUserID());
            record.put("userName", entity.getUserName());
            record.put("token", entity.getToken());
            record.put("channelUserID", entity.getChannelUserID());
            record.put("channelUserName", entity.getChannelUserName());
            record.put("isSuc", entity.getIsSuc());
            record.put("isOld", entity.getIsOld());
            record.put("cause", entity.getCause());
            record.put("orderID", entity.getOrderID());
            record.put("productID", entity.getProductID());
            record.put("productName", entity.getProductName());
            record.put("money", entity.getMoney());
            record.put("event", entity.getEvent());
            record.put("serverID", entity.getServerID());
            record.put("serverName", entity.getServerName());
            record.put("roleID", entity.getRoleID());
            record.put("roleName", entity.getRoleName());
            record.put("roleLevel", entity.getRoleLevel());
            record.put("payGame", payGame);
            send(record);
        } catch (Exception e) {
            Log.e(TAG, "上报失败：" + type, e);
        }
    }

    private void send(JSONObject record) throws Exception {
        // The body is serialized once, so the hash in the URL and the posted bytes come from the
        // same text.
        final String body = record.toString();
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The 32 hex digits follow the host value with no separator added. If the host is still
        // null, the string begins with "null", and the URL constructor then fails on the worker
        // thread, where the error is logged.
        final String url = Const.Eagle_Analyse_SUID_Host + md5(bytes);
        // Copied now, so a later initAnalyse does not change whether this queued record's reply is
        // logged.
        final boolean log = debug;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = post(url, bytes);
                    if (log) {
                        Log.d(TAG, "上报：" + body + " 返回：" + reply);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "上报失败：" + body, e);
                }
            }
        });
    }

    private static String post(String url, byte[] bytes) throws Exception {
        // Waits at most 10 seconds to connect and 10 seconds for each read. An error status of 400
        // or above makes getInputStream throw, and the runnable in send logs it.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Produces the same lowercase 32-digit form as MD5Service.MD5, but hashes raw bytes rather
     * than a string.
     */
    private static String md5(byte[] bytes) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
