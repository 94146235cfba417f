package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingClientStateListener. */
public interface f_2 {
    /** Setup finished. */
    void d(h_2 billingResult);

    /** Service disconnected. */
    void e();
}
