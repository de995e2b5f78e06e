package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the Play billing client's purchase: built from the store's purchase JSON and its
 * signature, and read from that JSON (purchaseState 1 is purchased, 2 is pending).
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    /**
     * Reads only purchaseToken, whereas the library first tries a token field.
     */
    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /**
     * Gives the JSON's purchaseState unmapped; the library maps the store's raw values onto its
     * state constants.
     */
    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Purchase
                && originalJson.equals(((Purchase) other).originalJson)
                && Objects.equals(signature, ((Purchase) other).signature);
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** The owned purchases that a query found. */
    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
