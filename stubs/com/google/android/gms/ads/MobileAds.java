package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Mobile Ads SDK entry point: initialisation completes at once. */
public class MobileAds {
    public static void a(Context context, d0.c_2 listener) {
        if (listener != null) {
            listener.a(new d0.b_2());
        }
    }
}
