/*
 * Immutable pair of the server's order id and its extension text, built by EagleProxy.getOrder.
 * Missing reply fields become empty strings.
 */
package com.dalrerio.mixsdk.sdk.verify;

/**
 * 服务器生成的订单
 */
public class EagleOrder {
    private String order;
    private String extension;

    public EagleOrder(String order, String extension) {
        this.order = order;
        this.extension = extension;
    }

    public String getOrder() {
        return order;
    }

    public String getExtension() {
        return extension;
    }
}
