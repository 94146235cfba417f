/*
 * Keeps one process-wide object holding the application context, an optional activity context, a
 * lazily opened CommonDatabase and simple UI state. init must run once before getInstance returns
 * anything, and a second init throws.
 */
package cz.renrezo.databaze_potravin.common;

import app.db.CommonDatabase;

import android.content.Context;
import android.util.Log;

import app.res.Id;

/**
 * Holds the application context, the common database instance and some runtime state.
 */
public class AppEnvironment {

    private static final String TAG = "AppEnvironment";


    private final Context appContext;
    private Context context;

    private static AppEnvironment instance;

    private CommonDatabase database;
    private String selectedItem;
    private int selectedTab = Id.navigation_categories;
    private boolean offlineMode;

    /**
     * Stores the application context of whatever is passed, so an Activity given here is not
     * retained.
     */
    protected AppEnvironment(Context context) {
        this.appContext = context.getApplicationContext();
        this.offlineMode = false;
    }

    public static AppEnvironment getInstance() {
        return instance;
    }

    protected static void init(AppEnvironment self) {
        if (instance != null) throw new RuntimeException("init called more than one time!");
        instance = self;
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public String getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * Synchronized so two threads calling at once cannot each construct a CommonDatabase; only the
     * first call pays the construction cost.
     */
    public synchronized CommonDatabase getDatabase() {
        if (this.database == null) {
            Log.d(TAG, "Before creating CommonDb");
            this.database = new CommonDatabase(this.appContext);
            Log.d(TAG, "After creating CommonDb");
        }

        return this.database;
    }

    /**
     * Falls back to the application context until setContext supplies one, and again after
     * setContext(null).
     */
    public Context getActivityContext() {
        if (this.context == null) {
            return this.appContext;
        }

        return this.context;
    }

    public void setSelectedItem(String name) {
        selectedItem = name;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }
}
