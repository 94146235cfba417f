package e1;

import android.content.Context;

/**
 * Stand-in for the consent SDK's UserMessagingPlatform: the consent information it hands out has
 * no form, so loading a form always fails.
 */
public class f_2 {
    public interface OnFormLoaded {
        void a(b_2 form);
    }

    public static c_2 a(Context context) {
        return new c_2();
    }

    /** Loads the consent form. */
    public static void b(Context context, OnFormLoaded onLoaded, c_2.OnFailed onFailed) {
        onFailed.a(new e("No consent form is available: the consent SDK is a stand-in."));
    }
}
