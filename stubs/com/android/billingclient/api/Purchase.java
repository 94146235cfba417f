package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's Purchase: one product, its token and its acknowledgement. */
public class Purchase {
    private final String productId;
    private final String purchaseToken;
    boolean acknowledged;

    /**
     * Play Billing's constructor parses purchase JSON instead; this takes both values.
     */
    public Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** The purchase token. */
    public String c() {
        return purchaseToken;
    }

    /** Whether it is acknowledged. */
    public boolean e() {
        return acknowledged;
    }
}
