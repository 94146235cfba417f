package com.android.billingclient.api;

/** Stand-in for an internal Play Billing helper; it takes a value and does nothing with it. */
public class d_2 {
    public static void a(Object value) {
    }
}
