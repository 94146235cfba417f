package app.util;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Records screen views and events. There is no analytics service here, so they are logged.
 */
public class AnalyticsTracker {

    private static final String TAG = "Analytics";
    private static AnalyticsTracker instance;

    private final Application application;

    private AnalyticsTracker(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new AnalyticsTracker(application);
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /**
     * A screen was shown; activity may be null when the screen is already detached.
     */
    public void trackScreen(Activity activity, String screenName) {
        Log.i(TAG, "screen " + screenName + (activity != null ? " in " + activity.getClass().getSimpleName() : ""));
    }

    public void logEvent(Activity activity, String event) {
        Log.i(TAG, "event " + event + " (" + application.getPackageName() + ")");
    }
}
