package com.android.billingclient.api;

/** Stand-in for Play Billing's AcknowledgePurchaseParams. */
public class a_2 {
    final String purchaseToken;

    a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder b(String token) {
            purchaseToken = token;
            return this;
        }

        /**
         * No null-token check here; Play Billing's build throws.
         */
        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
