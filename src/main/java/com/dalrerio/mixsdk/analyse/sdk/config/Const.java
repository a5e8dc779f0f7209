/*
 * Report endpoint prefix, a mutable static with no value until code assigns it.
 */
package com.dalrerio.mixsdk.analyse.sdk.config;

public class Const {
    /**
     * 数据上报地址，后面直接拼上数据的MD5签名
     */
    public static String Eagle_Analyse_SUID_Host;
}
