package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient (no store is reachable here). It connects, but nothing
 * can be bought: product details and billing flows answer "billing unavailable" (3), and the user
 * owns no purchase. Only a test may hand it a purchase, with {@link #setPurchasesForTest(List)}.
 */
public class c_2 {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final List<c_2> connected = new ArrayList<>();
    private static List<Purchase> purchases = Collections.emptyList();

    private final n_2 purchasesListener;
    private boolean ready;

    c_2(n_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** For tests: the purchases the user owns from now on, delivered to every connected client. */
    public static void setPurchasesForTest(List<Purchase> owned) {
        purchases = new ArrayList<>(owned);
        for (c_2 client : new ArrayList<>(connected)) {
            client.purchasesListener.a(new h_2(OK, ""), new ArrayList<>(purchases));
        }
    }

    public static Builder e(Context context) {
        return new Builder();
    }

    /** Starts the connection. */
    public void h(f_2 listener) {
        // Reports setup finished at once, inside this call, where Play Billing reports it later,
        // asynchronously.
        ready = true;
        if (!connected.contains(this)) {
            connected.add(this);
        }
        listener.d(new h_2(OK, ""));
    }

    /** Whether the client is connected. */
    public boolean c() {
        return ready;
    }

    /** Ends the connection. */
    public void b() {
        ready = false;
        connected.remove(this);
    }

    /** Launches a billing flow: nothing can be bought here. */
    public h_2 d(Activity activity, g params) {
        return new h_2(BILLING_UNAVAILABLE, "Billing is unavailable.");
    }

    /** Queries product details: none are available here. */
    public void f(o_2 params, l_2 listener) {
        listener.b(new h_2(BILLING_UNAVAILABLE, "Billing is unavailable."), new ArrayList<>());
    }

    /** Queries the purchases the user owns. */
    public void g(p_2 params, m_2 listener) {
        // Answers OK with every stored purchase even when not connected, and ignores the product
        // type; Play Billing filters by type and answers SERVICE_DISCONNECTED when not ready.
        listener.c(new h_2(OK, ""), new ArrayList<>(purchases));
    }

    /** Acknowledges a purchase. */
    public void a(a_2 params, b listener) {
        for (Purchase purchase : purchases) {
            if (purchase.c().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        listener.a(new h_2(OK, ""));
    }

    public static class Builder {
        private n_2 listener;

        public Builder d(n_2 purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        /** Enables pending purchases. */
        public Builder b() {
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
