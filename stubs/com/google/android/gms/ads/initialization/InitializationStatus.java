package com.google.android.gms.ads.initialization;

/** Stand-in for the Mobile Ads initialisation status. */
public class InitializationStatus {
    @Override
    public String toString() {
        return "Mobile Ads stand-in: no adapters";
    }
}
