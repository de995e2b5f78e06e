/*
 * Holds a product's identifier, type, price and currency code as strings, all checked non-empty at
 * construction, and exposes only the price and currency code plus a readable toString.
 */
package com.alnelix.app.billing.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public class SkuInfo {
    /**
     * These null initializers are always replaced: the constructor either assigns all four fields
     * or throws before assigning any.
     */
    private String productId = null;
    private String type = null;
    private String price = null;
    private String priceCurrencyCode = null;

    /**
     * Every argument goes through the same non-empty check before any field is assigned.
     */
    public SkuInfo(String productId, String type, String price, String priceCurrencyCode) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(productId));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(price));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(priceCurrencyCode));
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * Returns the price text exactly as given, with no parsing or formatting.
     */
    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        // Gives output like SkuInfo{productId=x, type=y, price=z, priceCurrencyCode=w}; productId
        // and type are readable only here.
        return MoreObjects.toStringHelper(this)
                .add("productId", productId)
                .add("type", type)
                .add("price", price)
                .add("priceCurrencyCode", priceCurrencyCode)
                .toString();
    }
}
