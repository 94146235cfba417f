package com.android.billingclient.api;

/** Stand-in for Play Billing's QueryPurchasesParams. */
public class p_2 {
    final String productType;

    p_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String type) {
            productType = type;
            return this;
        }

        public p_2 a() {
            // Takes a null type, which Play Billing rejects.
            return new p_2(productType);
        }
    }
}
