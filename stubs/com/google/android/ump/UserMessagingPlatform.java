package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for the consent SDK's UserMessagingPlatform: the consent information it hands out has
 * no form, so loading a form always fails.
 */
public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onLoaded, OnConsentFormLoadFailureListener onFailed) {
        // Fails inside the call; the SDK loads forms asynchronously.
        onFailed.onConsentFormLoadFailure(new FormError("No consent form is available: the consent SDK is a stand-in."));
    }
}
