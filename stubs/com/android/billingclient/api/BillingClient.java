package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play billing client. No store is reached, and the store answers unpaid:
 * connecting succeeds, product details come back for each requested id, nothing is owned, every
 * purchase flow ends cancelled (nobody pays), and a token the store never sold can't be consumed
 * or acknowledged. Each call is reported as a log line.
 */
public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final int ITEM_NOT_OWNED = 8;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        ready = true;
        // The setup callback runs synchronously on the caller's thread, whereas the real client
        // answers asynchronously.
        stateListener.onBillingSetupFinished(new BillingResult(0, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getType()));
        }
        Log.i(TAG, "querySkuDetailsAsync " + params.getType() + " " + params.getSkusList());
        responseListener.onSkuDetailsResponse(new BillingResult(0, ""), details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Log.i(TAG, "queryPurchases " + skuType);
        return new Purchase.PurchasesResult(new ArrayList<Purchase>());
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult("subscriptions".equals(feature) ? 0 : -2, feature);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i(TAG, "launchBillingFlow " + params.getSkuDetails().getSku());
        // The purchases listener is called with code 1, USER_CANCELED, inside this call and before
        // it returns. The real client reports the result only after the user leaves the store
        // screen.
        listener.onPurchasesUpdated(new BillingResult(1, "User canceled"), null);
        return new BillingResult(0, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Log.i(TAG, "consumeAsync " + params.getPurchaseToken());
        responseListener.onConsumeResponse(new BillingResult(ITEM_NOT_OWNED, "Item not owned"), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Log.i(TAG, "acknowledgePurchase " + params.getPurchaseToken());
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(ITEM_NOT_OWNED, "Item not owned"));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
