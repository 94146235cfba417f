/*
 * Uploads one new or edited product, with photos taken from a folder named by the timestamp, as a
 * WorkManager job. doWork reads the input data, builds a SendProduct, sends it through
 * NutriAtlasPennyApi and records each outcome with updateStatus. A job whose KEY_ONLY_WIFI is true
 * retries on failure, while one with false hands the same data to scheduleOnWifi and ends with
 * success, so the queued copy, which carries true, does the retrying. A successful send removes
 * the photo folder.
 */
package cz.renrezo.databaze_potravin.common;

import app.util.AppUtils;

import app.log.Logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonObject;

import cz.renrezo.databaze_potravin.api.NutriAtlasPennyApi;
import cz.renrezo.databaze_potravin.model.SendProduct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Worker that sends a new or edited product with its photos to the server.
 */
public class SendProductWorker extends Worker {
    public SendProductWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Requeues the same product data with KEY_ONLY_WIFI set to true under an unmetered-network
     * constraint, after logging the current attempt as failed. The unique name with APPEND places
     * the request after any work already queued under that name.
     */
    private void scheduleOnWifi(Context context, String sendFromName, String sendFromEmail, String ean, long productId, boolean agreeCheck, String timestamp, String errorMessage) {
        Data data = new Data.Builder()
                .putString("KEY_SENDER", sendFromName)
                .putString("KEY_EMAIL", sendFromEmail)
                .putString("KEY_EAN", ean)
                .putLong("KEY_PRODUCT_ID", productId)
                .putBoolean("KEY_MARKETING_CONSENT", agreeCheck)
                .putString("KEY_TIMESTAMP", timestamp)
                .putBoolean("KEY_ONLY_WIFI", true)
                .build();

        // The work runs only on an unmetered network.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.UNMETERED)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(SendProductWorker.class)
                .setConstraints(constraints)
                .setInputData(data)
                .build();

        Logger.debug("Scheduling on wifi: %s, %s, %s, %d, %b, %s", sendFromName, sendFromEmail, ean, productId, agreeCheck, timestamp);
        updateStatus(context, ean, "failed", timestamp, errorMessage);
        WorkManager.getInstance(context)
                .enqueueUniqueWork("SEND_PRODUCT_GROUP", ExistingWorkPolicy.APPEND, workRequest);
    }

    /**
     * getRunAttemptCount starts at 0 on the first run, so adding 1 logs attempts from 1; example:
     * the third run logs 3.
     */
    private void updateStatus(Context context, String ean, String status, String timestamp, String errorMessage) {
        int attemptCount = getRunAttemptCount() + 1;
        AppUtils.addProductLog(context, ean, status, attemptCount, timestamp, errorMessage);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Get the input data using the getInputData() method.
        Data data = getInputData();
        String sendFromName = data.getString("KEY_SENDER");
        String sendFromEmail = data.getString("KEY_EMAIL");
        String ean = data.getString("KEY_EAN");
        long productId = data.getLong("KEY_PRODUCT_ID", -1);
        boolean agreeCheck = data.getBoolean("KEY_MARKETING_CONSENT", false);
        String timestamp = data.getString("KEY_TIMESTAMP");
        // Defaults to true, so input without the flag follows the retry branches and never
        // reschedules.
        boolean bWifi = data.getBoolean("KEY_ONLY_WIFI", true);
        Context context = getApplicationContext();

        if (!AppUtils.isExternalStorageMounted()) {
            Logger.warn("Media storage not connected");
            if (bWifi) {
                updateStatus(context, ean, "failed", timestamp, "Media storage not connected");
                return Result.retry();
            } else {
                scheduleOnWifi(context, sendFromName, sendFromEmail, ean, productId, agreeCheck, timestamp, "Media storage not connected");
                return Result.success();
            }
        }

        Logger.debug("Starting send product work: %s, %s, %s, %d, %b, %s", sendFromName, sendFromEmail, ean, productId, agreeCheck, timestamp);

        try {

            // Collect the product photos.
            String newProductPath = context.getExternalFilesDir(null) + "/new_product" + timestamp + "/";
            File newProductFolder = new File(newProductPath);
            ArrayList<File> files = AppUtils.listFilesRecursively(newProductFolder);

            // No photos means nothing to send: the job succeeds without a status entry and is not
            // retried.
            if (files == null || files.size() <= 0) {
                Logger.debug("Not found photos sending stop.");
                return Result.success();
            }

            // Ids of zero or less, including the -1 default, become null in the payload and select
            // the new-product call below.
            Long productIdValue = productId > 0 ? productId : null;

            //  Initiate and fill send Product object
            SendProduct objSendProduct = new SendProduct(sendFromName, sendFromEmail, ean, productIdValue, agreeCheck, null, null, null, null, null, null);
            // Each file fills the image slot matching its name prefix; a name matching none is
            // ignored, and a later file with the same prefix replaces an earlier one.
            for (File fileName : files) {
                if (fileName.getName().startsWith("ean")) {
                    objSendProduct.setImageEan(AppUtils.encodeImageToBase64(fileName));
                }
                else if (fileName.getName().startsWith("front")) {
                    objSendProduct.setImageFront(AppUtils.encodeImageToBase64(fileName));
                }
                else if (fileName.getName().startsWith("ingredients")) {
                    objSendProduct.setImageIngredients(AppUtils.encodeImageToBase64(fileName));
                }
                else if (fileName.getName().startsWith("nutritions")) {
                    objSendProduct.setImageNutritions(AppUtils.encodeImageToBase64(fileName));
                }
                else if (fileName.getName().startsWith("manufacturer")) {
                    objSendProduct.setImageManufacturer(AppUtils.encodeImageToBase64(fileName));
                }
                else if (fileName.getName().startsWith("additional")) {
                    objSendProduct.setImageAdditional(AppUtils.encodeImageToBase64(fileName));
                }
            }

            // prepare service
            NutriAtlasPennyApi.SendProduct service = NutriAtlasPennyApi.getRetrofitForProductSend(context).create(NutriAtlasPennyApi.SendProduct.class);

            Call<JsonObject> call;
            if (productId > 0) {
                Logger.debug("Sending product edit.");
                call = service.sendEditProduct(objSendProduct.toJson());
            }
            else {
                Logger.debug("Sending new product.");
                call = service.sendNewProduct(objSendProduct.toJson());
            }

            // Finally, execute the call.
            Response<JsonObject> response = call.execute();
            // execute runs the request synchronously on the worker thread; network errors throw
            // IOException into the catch block, while a response outside the 2xx range reaches the
            // branch below.
            if (response.isSuccessful()) {
                Logger.debug("Product successfully sent.");
                updateStatus(context, ean, "success", timestamp, null);

                //Delete folder
                File newFileName = new File(context.getExternalFilesDir(null)
                        + "/" + "new_product" + timestamp);
                // The folder is renamed with a suffix and then deleted; the success status is
                // already logged and the deletion's result is not checked, so the job succeeds
                // either way.
                AppUtils.deleteRecursively(AppUtils.renameWithSuffix(newFileName));

                // Indicate whether the work finished successfully with the Result
                return Result.success();
            }

            if (bWifi) {
                // Prefers the error body text and falls back to the response's toString; reading
                // the body can throw IOException, which lands in the catch block.
                String errorMessage = response.errorBody() != null ? response.errorBody().string() : response.toString();
                updateStatus(context, ean, "failed", timestamp, errorMessage);
                return Result.retry();
            } else {
                scheduleOnWifi(context, sendFromName, sendFromEmail, ean, productId, agreeCheck, timestamp,
                        response.errorBody() != null ? response.errorBody().string() : response.toString());
                return Result.success();
            }
        }
        catch (IOException e) {
            // Covers failures of execute and of reading the error body, with the same retry or
            // reschedule split as an unsuccessful response.
            Logger.logException(e);
            if (bWifi) {
                updateStatus(context, ean, "failed", timestamp, e.getMessage());
                return Result.retry();
            } else {
                scheduleOnWifi(context, sendFromName, sendFromEmail, ean, productId, agreeCheck, timestamp, e.getMessage());
                return Result.success();
            }
        }
    }
}
