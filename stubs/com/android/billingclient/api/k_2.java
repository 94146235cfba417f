package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's ProductDetails. The stand-in client never hands one out. */
public class k_2 {
    private final String productId;
    private final List<e> offers;

    k_2(String productId, List<e> offers) {
        this.productId = productId;
        this.offers = offers;
    }

    /** The product id. */
    public String b() {
        return productId;
    }

    /** The subscription offers. */
    public List<e> d() {
        return offers;
    }

    /** Stand-in for a subscription offer. */
    public static class e {
        private final String offerToken;

        e(String offerToken) {
            this.offerToken = offerToken;
        }

        /** The offer token. */
        public String a() {
            return offerToken;
        }
    }
}
