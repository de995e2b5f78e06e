package com.alnelix.app.billing.model;

import com.google.a.a.c;
import com.google.a.a.g;
import com.google.a.a.h;

/**
 * Holds a product's id, type, price and currency code. The fields are set only in the constructor
 * and never reassigned.
 */
public class SkuInfo {
    private String productId = null;
    private String type = null;
    private String price = null;
    private String priceCurrencyCode = null;

    /**
     * Every argument goes through the same g.a(!h.a(...)) check before any field is assigned.
     */
    public SkuInfo(String productId, String type, String price, String priceCurrencyCode) {
        g.a(!h.a(productId));
        g.a(!h.a(type));
        g.a(!h.a(price));
        g.a(!h.a(priceCurrencyCode));
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return c.a(this)
                .a("productId", productId)
                .a("type", type)
                .a("price", price)
                .a("priceCurrencyCode", priceCurrencyCode)
                .toString();
    }
}
