package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingResult. */
public class h_2 {
    private final int responseCode;
    private final String debugMessage;

    public h_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** The response code: 0 OK, 3 billing unavailable. */
    public int b() {
        return responseCode;
    }

    /** The debug message. */
    public String a() {
        return debugMessage;
    }
}
