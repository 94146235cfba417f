package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's PurchasesUpdatedListener. */
public interface n_2 {
    void a(h_2 billingResult, List purchases);
}
