package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's ConsentInformation: there is no consent service here, so the
 * status is "not required" and no form is available. It writes no consent.
 */
public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /** Completes at once. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener onUpdated, OnConsentInfoUpdateFailureListener onFailed) {
        // Succeeds inside the call, ignoring params; the SDK answers after contacting its server.
        onUpdated.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    /** 1, not required. */
    public int getConsentStatus() {
        return 1;
    }
}
