package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner (the SDK is served by no registry). It shows no ad:
 * every load reports the failure the SDK gives when its server can't be reached (code 2, network
 * error). A test may make it answer no fill (code 3) with {@link #failLoadsWith(int)}.
 */
public class AdView extends View {
    private static int errorCode = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** For tests: the error code every later load reports. */
    public static void failLoadsWith(int code) {
        errorCode = code;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /** Loads an ad: reports the failure to the listener a moment later, as the SDK does. */
    public void loadAd(AdRequest request) {
        final int code = errorCode;
        // Always one second on the main looper; the SDK's timing depends on the network.
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(code, code == 3 ? "No fill." : "Network error."));
            }
        }, 1000);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /**
     * Does nothing; the SDK pauses the ad here.
     */
    public void pause() {
    }

    public void resume() {
    }
}
