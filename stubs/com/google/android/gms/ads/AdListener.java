package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads AdListener: both callbacks do nothing unless overridden. */
public class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
