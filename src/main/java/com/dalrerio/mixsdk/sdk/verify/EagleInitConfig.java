/*
 * Immutable holder of the two addresses in the server's config reply, one for analytics and one
 * for customer service. Either is an empty string when the reply lacked that key, because
 * optString defaults to "".
 */
package com.dalrerio.mixsdk.sdk.verify;

/**
 * 服务器下发的初始化配置
 */
public class EagleInitConfig {
    private String analyseUrl;
    private String customerServiceUrl;

    public EagleInitConfig(String analyseUrl, String customerServiceUrl) {
        this.analyseUrl = analyseUrl;
        this.customerServiceUrl = customerServiceUrl;
    }

    public String getAnalyseUrl() {
        return analyseUrl;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }
}
