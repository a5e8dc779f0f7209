/*
 * Result of the auth call, in one of two shapes chosen by the constructor: a refusal that carries
 * only the server's message, or a success with user id, token and bind flag. The fields each shape
 * leaves out keep Java defaults (null, 0, false). Only bindMobile changes later, set by
 * EaglePlatform after a successful phone bind.
 */
package com.dalrerio.mixsdk.sdk.verify;

/**
 * 登录验证结果。验证被拒绝时 isSuc() 为 false，getMsg() 是服务器给的原因
 */
public class EagleToken {
    private boolean suc;
    private String msg;
    private int userID;
    private String token;
    private boolean bindMobile;

    // 验证被拒绝
    public EagleToken(String msg) {
        this.suc = false;
        this.msg = msg;
    }

    public EagleToken(int userID, String token, boolean bindMobile) {
        this.suc = true;
        this.userID = userID;
        this.token = token;
        this.bindMobile = bindMobile;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }
}
