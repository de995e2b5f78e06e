package com.android.billingclient.api;

/** Stand-in for the Play billing client's product details: the product id and its type. */
public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + "}";
    }
}
