package e1;

import android.app.Activity;

/** Stand-in for the consent SDK's ConsentForm. The stand-in never hands one out. */
public interface b_2 {
    interface OnDismissed {
        void a(e error);
    }

    /** Shows the form. */
    void a(Activity activity, OnDismissed onDismissed);
}
