/*
 * Sends each server call as a JSON POST to Eagle_Server_URL plus a path name ("config", "auth",
 * "order", "bind") through one private post helper. The token saved in EagleSDK is added to order
 * and bind requests. Replies are judged by their "code" field, where 1 means success. Failures
 * become return values rather than exceptions: null for config, auth and order, and 0 for bind.
 */
package com.dalrerio.mixsdk.sdk.verify;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.log.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Eagle服务器接口。都是阻塞调用，只能在子线程中使用
 */
public class EagleProxy {

    /**
     * Used for both the connect and read timeouts, so one call can wait about 10 seconds to
     * connect and up to 10 seconds on each read.
     */
    private static final int TIME_OUT = 10 * 1000;

    public static EagleInitConfig getConfig() {
        // The config request sends an empty JSON object.
        JSONObject result = post("config", new JSONObject());
        // optInt gives 0 for a missing code, so a reply without one counts as a failure.
        if (result == null || result.optInt("code") != 1) {
            return null;
        }
        return new EagleInitConfig(result.optString("analyseUrl"), result.optString("customerServiceUrl"));
    }

    /**
     * 用渠道的uid和token换取Eagle的token。请求失败返回null，被拒绝时返回 isSuc() 为 false 的结果
     */
    public static EagleToken auth(String loginResult) {
        JSONObject result;
        try {
            // loginResult must be JSON text. Missing uid or token keys are sent as empty strings,
            // and invalid JSON returns null, the same as a network failure.
            JSONObject login = new JSONObject(loginResult);
            JSONObject body = new JSONObject();
            body.put("uid", login.optString("uid"));
            body.put("token", login.optString("token"));
            result = post("auth", body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (result == null) {
            return null;
        }
        // Example: the reply {"code":0,"msg":"x"} gives a token with isSuc() false and getMsg()
        // "x". This is the only path where the caller gets a reason back.
        if (result.optInt("code") != 1) {
            return new EagleToken(result.optString("msg"));
        }
        // A missing userID becomes 0 and a missing bindMobile becomes false.
        return new EagleToken(result.optInt("userID"), result.optString("token"), result.optBoolean("bindMobile"));
    }

    public static EagleOrder getOrder(PayParams params) {
        JSONObject result;
        try {
            JSONObject body = new JSONObject();
            // Without a logged-in token an empty string is sent, and the server decides whether to
            // accept the order.
            body.put("token", currentToken());
            body.put("productId", params.getProductId());
            body.put("productName", params.getProductName());
            body.put("price", params.getPrice());
            body.put("buyNum", params.getBuyNum());
            body.put("gameOrderID", params.getGameOrderID());
            body.put("extension", params.getExtension());
            body.put("serverId", params.getServerId());
            body.put("roleId", params.getRoleId());
            result = post("order", body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Null covers a network failure, a reply that is not JSON, and any code other than 1.
        if (result == null || result.optInt("code") != 1) {
            return null;
        }
        return new EagleOrder(result.optString("order"), result.optString("extension"));
    }

    /**
     * 返回服务器的code，1为绑定成功；请求失败返回0
     */
    public static int bindMobile(String roleJson, String phone) {
        try {
            // The role JSON is used as the body itself, so token and phone replace any keys of the
            // same name in it.
            JSONObject body = new JSONObject(roleJson);
            body.put("token", currentToken());
            body.put("phone", phone);
            JSONObject result = post("bind", body);
            if (result == null) {
                return 0;
            }
            // Any code other than 1 is returned as is, including 0 for a missing code.
            return result.optInt("code");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static String currentToken() {
        EagleToken token = EagleSDK.getInstance().getUToken();
        // Empty string when nobody is logged in.
        return token == null ? "" : token.getToken();
    }

    /**
     * POST body 到 Eagle_Server_URL + path，返回应答的JSON，失败返回null
     */
    private static JSONObject post(String path, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            // The path is appended directly, so Eagle_Server_URL must end with a separator; a base
            // ending in "/" plus "auth" gives ".../auth". A missing SDK param throws here and
            // returns null.
            URL url = new URL(EagleSDK.getInstance().getSDKParams().getString("Eagle_Server_URL") + path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and the stream closed before reading. For HTTP statuses of 400
            // and above, getInputStream throws, which lands in the catch and returns null.
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();

            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            String reply = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            // Every reply is logged in full at error level.
            Log.e("EagleSDK", "请求 " + path + " 返回：" + reply);
            // A reply that is not a JSON object throws JSONException here, which also returns
            // null.
            return new JSONObject(reply);
        } catch (Exception e) {
            Log.e("EagleSDK", "请求 " + path + " 失败：" + e);
            return null;
        } finally {
            // disconnect runs on success and failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
