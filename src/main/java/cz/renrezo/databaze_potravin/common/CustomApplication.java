/*
 * Runs process-wide setup at application start: analytics, billing, the launch counter,
 * AppEnvironment and then the additive cache. AppEnvironment.init must precede the cache loading,
 * which reads AppEnvironment.getInstance().
 */
package cz.renrezo.databaze_potravin.common;

import app.data.AdditiveCache;
import app.data.AppPreferences;

import app.util.AnalyticsTracker;
import app.util.AppUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import cz.renrezo.databaze_potravin.billing.BillingClientLifecycle;

public class CustomApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        AnalyticsTracker.init(this);

        BillingClientLifecycle.init(this);


        AppPreferences preferences = AppPreferences.getInstance(this);
        preferences.incrementLaunchCount();

        AppEnvironment.init(new AppEnvironment(this));

        AdditiveCache additiveCache = AdditiveCache.getInstance();

        // Uses an existing copy of the additives file first; otherwise copies the bundled assets
        // when at least 5,000,000 bytes are free and loads that copy, and if storage is missing or
        // the copy fails it loads with a null path. The copy is attempted only after both earlier
        // checks pass.
        if (AppUtils.isExternalStorageMounted() && AppUtils.fileExists(getExternalFilesDir(null) + "/additives/", "additives-full")) {
            additiveCache.loadAdditivesFromFile(AppEnvironment.getInstance().getAppContext(),
                    getExternalFilesDir(null) +  "/additives/additives-full");
        } else if (AppUtils.isExternalStorageMounted() && AppUtils.getAvailableExternalStorageBytes() >= (long)5e6 && AppUtils.copyAssetsRecursively(getApplicationContext(), "additives")) {
            additiveCache.loadAdditivesFromFile(AppEnvironment.getInstance().getAppContext(),
                    getExternalFilesDir(null) +  "/additives/additives-full");
        } else {
            additiveCache.loadAdditivesFromFile(AppEnvironment.getInstance().getAppContext(), null);
        }
    }

}
