package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads LoadAdError. */
public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code: 2 network error, 3 no fill. */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Unlike the SDK's JSON toString.
        return code + ": " + message;
    }
}
