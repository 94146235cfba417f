package e1;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's ConsentInformation: there is no consent service here, so the
 * status is "not required" and no form is available. It writes no consent.
 */
public class c_2 {
    public interface OnUpdated {
        void a();
    }

    public interface OnFailed {
        void a(e error);
    }

    /** Requests a consent info update: it completes at once. */
    public void c(Activity activity, d_2 params, OnUpdated onUpdated, OnFailed onFailed) {
        onUpdated.a();
    }

    /** Whether a consent form is available. */
    public boolean b() {
        return false;
    }

    /** The consent status: 1, not required. */
    public int a() {
        return 1;
    }
}
