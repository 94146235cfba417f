package com.android.billingclient.api;

/** Stand-in for Play Billing's AcknowledgePurchaseResponseListener. */
public interface b {
    void a(h_2 billingResult);
}
