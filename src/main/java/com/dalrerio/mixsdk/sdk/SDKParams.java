/*
 * Wraps the Properties that EagleSDK.init loads from assets/sdk_params.properties; getString
 * returns null for a missing key.
 */
package com.dalrerio.mixsdk.sdk;

import java.util.Properties;

/**
 * assets/sdk_params.properties 中的配置
 */
public class SDKParams {
    private Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    // A missing key reads as false.
    public boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true; "1" or "yes" give false.
        return Boolean.parseBoolean(getString(key));
    }
}
