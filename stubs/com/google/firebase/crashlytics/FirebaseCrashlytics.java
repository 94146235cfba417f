package com.google.firebase.crashlytics;

import android.util.Log;

/** Stand-in for Crashlytics (served by no registry): reports go to the log. */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        // Only logged; Crashlytics uploads non-fatals.
        Log.w("Crashlytics", "Non-fatal", throwable);
    }

    public void log(String message) {
        Log.d("Crashlytics", message);
    }
}
