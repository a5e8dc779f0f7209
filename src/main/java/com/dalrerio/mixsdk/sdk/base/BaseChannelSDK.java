package com.dalrerio.mixsdk.sdk.base;

import com.dalrerio.mixsdk.sdk.log.Log;

/**
 * 渠道SDK基类
 */
public class BaseChannelSDK {

    protected void writeLog(String content) {
        Log.e("EagleSDK", content);
    }

    /**
     * 毫秒转为秒，已是秒的时间原样返回
     */
    protected long changeSecondTime(long time) {
        // Seconds stay below 10 digits until the year 2286.
        if (time > 9999999999L) {
            return time / 1000;
        }
        return time;
    }
}
