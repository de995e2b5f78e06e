package com.android.billingclient.api;

/** Stand-in for the Play billing client's consume parameters: the purchase token. */
public class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike the library, returns one shared object, token unchecked.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
