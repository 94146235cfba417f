package app.data;

import app.util.AppUtils;

import app.res.StringIds;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import cz.renrezo.databaze_potravin.common.AppEnvironment;
import cz.renrezo.databaze_potravin.common.SendProductWorker;

import app.log.Logger;

public class ProductSendScheduler {
    private Context context;
    private Boolean marketingConsent = false;
    private AppEnvironment app = AppEnvironment.getInstance();
    public static ProductSendScheduler instance = null;
    private int state = 0;

    public static ProductSendScheduler getInstance() {
        if (instance == null) {
            instance = new ProductSendScheduler();
        }

        return instance;
    }

    /**
     * Each send is appended to the unique chain "SEND_PRODUCT_GROUP", so sends run one after
     * another in the order they were enqueued, each waiting for a network connection. A chain that
     * ended in a failed or cancelled send is replaced, so later sends do not fail with it. A null
     * productId is stored as -1, and a null consent is stored as false.
     */
    public void scheduleSend(Context context, String ean, String email, Long productId, Boolean marketingConsent, String timestamp) {
        this.context = context;

        String appVersion = AppUtils.getAppVersionName(context);
        int appBuild = AppUtils.getCachedVersionCode(context);
        // Replaces the ˆversionˆ and ˆbuildˆ placeholders (U+02C6 on both sides) in the resource
        // with the version name and the version code.
        String sender = context.getString(StringIds.dialog_send_sender)
                .replace("\u02c6version\u02c6", appVersion)
                .replace("\u02c6build\u02c6", String.valueOf(appBuild));

        Data input = new Data.Builder()
                .putString("KEY_SENDER", sender)
                .putString("KEY_EMAIL", email)
                .putString("KEY_EAN", ean)
                .putLong("KEY_PRODUCT_ID", (productId != null) ? productId : -1)
                .putBoolean("KEY_MARKETING_CONSENT", (marketingConsent != null) ? marketingConsent : false)
                .putString("KEY_TIMESTAMP", timestamp)
                .putBoolean("KEY_ONLY_WIFI", false)
                .build();
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest sendProductWorker = new OneTimeWorkRequest.Builder(SendProductWorker.class)
                .setConstraints(constraints)
                .setInputData(input)
                .build();

        // logs
        AppUtils.addProductLog(context, ean, "started", 0, timestamp, null);

        Logger.debug("Scheduling: %s, %s, %s, %d, %b, %s", sender, email, ean, productId, marketingConsent, timestamp);
        WorkManager.getInstance(context).enqueueUniqueWork(
                "SEND_PRODUCT_GROUP",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                sendProductWorker);
    }

}
