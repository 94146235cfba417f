package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's PurchasesResponseListener. */
public interface m_2 {
    void c(h_2 billingResult, List purchases);
}
