package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's ProductDetailsResponseListener. */
public interface l_2 {
    void b(h_2 billingResult, List productDetails);
}
