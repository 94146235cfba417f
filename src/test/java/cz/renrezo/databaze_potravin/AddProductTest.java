/*
 * Drives the adding and correcting of products end to end in Robolectric, from the scan through
 * the photo dialog to the JSON the test server receives. The camera and the scanner are played by
 * the helpers: each answers the activity the app started for result, writing a small JPEG where it
 * is expected, then idles the looper. Sends go through WorkManager and are watched under the
 * unique work name SEND_PRODUCT_GROUP, so the tests wait for the server rather than assume it.
 * Every test sets main from startApp() first, because all the helpers read it.
 */
package cz.renrezo.databaze_potravin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import app.data.AppPreferences;
import app.data.ProductSendScheduler;
import app.dialog.AddProductDialog;
import app.dialog.AllergensInfoDialog;
import app.dialog.ReportProductChangeDialog;
import app.dialog.SendProductErrorDialog;
import app.dialog.SendProductSuccessDialog;
import app.fragment.ProductDetailFragment;
import app.res.Id;
import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.activity.ScanForAddEditProductActivity;
import dialog.ProductDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// WorkManager reads the time of Robolectric's clock, so its backoff passes as the looper idles.
@Config(instrumentedPackages = "androidx.work")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddProductTest extends AppTestBase {

    private MainActivity main;

    /**
     * Each test starts on a device that reports a camera and has the camera permission granted,
     * which is the state the capture flows below assume.
     */
    @Before
    public void deviceWithACamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static void writeJpeg(OutputStream out, int color) {
        // A 64x48 image of one colour; different colours keep the photos of one product apart.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** The camera's part: a photo written where the intent asks, then its result. */
    private void takePhoto(int color) throws Exception {
        // Takes the next activity started for result, so each call must follow exactly one step
        // that started a capture. The result carries no data, because the photo is already at
        // EXTRA_OUTPUT.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        try (OutputStream out = main.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            writeJpeg(out, color);
        }
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    /** The scanner's part: the code it read and the picture of it. */
    private void scanned(Intent scan, String ean) throws Exception {
        // The picture goes to the cache directory, and only its path travels in the result, under
        // SCAN_RESULT_IMAGE_PATH beside the code in SCAN_RESULT.
        File barcode = new File(main.getCacheDir(), "barcode.jpg");
        try (FileOutputStream out = new FileOutputStream(barcode)) {
            writeJpeg(out, Color.WHITE);
        }
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", ean).putExtra("SCAN_RESULT_IMAGE_PATH", barcode.getPath()));
        idle();
    }

    private View photoDialog() {
        // Null until the dialog is shown, so this call fails if an earlier step didn't open it.
        return main.getSupportFragmentManager().findFragmentByTag(AddProductDialog.ADD_PRODUCT_DIALOG).getView();
    }

    /**
     * Each row click starts one capture, which is answered at once; red, green and blue keep the
     * three photos apart.
     */
    private void takeRequiredPhotos(View dialog) throws Exception {
        dialog.findViewById(Id.ll_front).performClick();
        takePhoto(Color.RED);
        dialog.findViewById(Id.ll_ingredients).performClick();
        takePhoto(Color.GREEN);
        dialog.findViewById(Id.ll_manufacturer).performClick();
        takePhoto(Color.BLUE);
    }

    private void takeRequiredPhotosAndSend(View dialog, String email) throws Exception {
        takeRequiredPhotos(dialog);
        ((EditText) dialog.findViewById(Id.et_email_address)).setText(email);
        clickText(dialog, "Send");
    }

    /**
     * Every JPEG opens with 0xFF 0xD8. The bytes are masked because Java bytes are signed, and
     * without the mask they would never equal 0xff.
     */
    private static boolean isJpeg(JsonObject sent, String field) {
        byte[] bytes = Base64.decode(sent.get(field).getAsString(), Base64.DEFAULT);
        return (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    @Test
    public void anAddedProductReachesTheServer() throws Exception {
        main = startApp();
        main.findViewById(Id.fab).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanForAddEditProductActivity.class.getName(), scan.getComponent().getClassName());
        scanned(scan, "8594000009993");

        View dialog = photoDialog();
        assertTrue(texts(dialog).containsAll(java.util.Arrays.asList("New product", "Front*", "Ingredients*", "Manufacturer*")));
        takeRequiredPhotosAndSend(dialog, "jan@example.com");
        // With an e-mail given, Send opens a second question dialog, and that dialog's own Send
        // starts the upload.
        clickText(main.getSupportFragmentManager().findFragmentByTag(ProductDialog.TAG).getView(), "Send");
        // The success dialog shows at once, before the upload has finished, which is why the
        // server is waited for below.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(SendProductSuccessDialog.TAG));

        waitFor("the product on the server", () -> !server().received().isEmpty());
        JsonObject sent = server().received().get(0);
        assertEquals("products", sent.get("path").getAsString());
        assertEquals("8594000009993", sent.get("barcode").getAsString());
        assertEquals("jan@example.com", sent.get("author").getAsString());
        assertEquals("Android app 1.0 (1)", sent.get("sender").getAsString());
        assertFalse(sent.get("marketingConsent").getAsBoolean());
        // The bar code picture from the scan is sent as image-ean, alongside the three required
        // photos.
        for (String photo : new String[]{"image-ean", "image-front", "image-ingredients", "image-manufacturer"}) {
            assertTrue(photo, isJpeg(sent, photo));
        }
        // The nutrition photo was never taken, so its field is a JSON null rather than being left
        // out.
        assertTrue(sent.get("image-nutritions").isJsonNull());
        // The e-mail that was used is kept in the preferences.
        assertEquals("jan@example.com", AppPreferences.getInstance(main).getUserEmail());
    }

    @Test
    public void aCorrectionFromTheDetailReachesTheSuggestions() throws Exception {
        main = startApp();
        main.showFragment(ProductDetailFragment.newInstance(null, "8594000001058", null));
        waitFor("the product", () -> viewWithText(main.getNavigatorFragment().getView(), "White yogurt 150 g") != null);
        clickText(main.getNavigatorFragment().getView(), "Suggest a correction");
        clickText(main.getSupportFragmentManager().findFragmentByTag(ReportProductChangeDialog.TAG).getView(), "OK");

        // the capture screen: its "take a photo of the bar code" button gives up scanning
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // Results of a separately built activity don't reach main, so the capture screen is built
        // from the scan intent, its result code is read, and that same code is handed to main.
        ScanForAddEditProductActivity capture = Robolectric.buildActivity(ScanForAddEditProductActivity.class, scan).setup().get();
        clickText(capture.getWindow().getDecorView(), "Take a photo of the bar code");
        assertEquals(9004, shadowOf(capture).getResultCode());
        shadowOf(main).receiveResult(scan, 9004, null);
        idle();

        View dialog = photoDialog();
        assertTrue(texts(dialog).contains("Product correction"));
        // Once scanning is given up, the dialog starts a capture by itself; this white photo is
        // what arrives as image-ean.
        takePhoto(Color.WHITE);
        takeRequiredPhotosAndSend(dialog, "");
        assertNull("no e-mail, no question", main.getSupportFragmentManager().findFragmentByTag(ProductDialog.TAG));

        waitFor("the suggestion on the server", () -> !server().received().isEmpty());
        JsonObject sent = server().received().get(0);
        assertEquals("products/suggestion", sent.get("path").getAsString());
        // A suggestion goes to its own path, carrying the id of the shown product and no barcode.
        assertEquals(105, sent.get("product-id").getAsLong());
        assertTrue(sent.get("barcode").isJsonNull());
        assertTrue(isJpeg(sent, "image-ean"));
    }

    @Test
    public void theNewsletterIsAskedOnceAndShortStorageStopsAdding() throws Exception {
        main = startApp();
        // Opened directly with null for the picture path, the dialog starts a capture before any
        // row is clicked.
        main.openNewProductDialog("8594000009993", null, -1L);
        idle();
        takePhoto(Color.WHITE);
        takeRequiredPhotosAndSend(photoDialog(), "jan@example.com");
        View question = main.getSupportFragmentManager().findFragmentByTag(ProductDialog.TAG).getView();
        // Ticking the newsletter box before Send stores the choice.
        clickText(question, "Send me news about the database by e-mail.");
        clickText(question, "Send");
        assertTrue(AppPreferences.getInstance(main).isNewsletterChecked());

        main.openNewProductDialog("8594000009986", null, -1L);
        idle();
        takePhoto(Color.WHITE);
        takeRequiredPhotosAndSend(photoDialog(), "jan@example.com");
        // The question dialog is not shown for a second product that has an e-mail.
        assertNull("asked once", main.getSupportFragmentManager().findFragmentByTag(ProductDialog.TAG));
        waitFor("both products on the server", () -> server().received().size() == 2);
        // The stored choice goes out as marketingConsent with the later product.
        assertTrue(server().received().get(1).get("marketingConsent").getAsBoolean());

        // Reports 100 blocks on external storage with only 5 free and available, so instead of
        // opening the photo dialog the app shows an error.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 5, 5);
        main.openNewProductDialog("8594000009979", null, -1L);
        idle();
        View error = main.getSupportFragmentManager().findFragmentByTag(AllergensInfoDialog.TAG).getView();
        assertTrue(texts(error).containsAll(java.util.Arrays.asList("Error", "There is not enough free storage for the photos.")));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(AddProductDialog.ADD_PRODUCT_DIALOG + "x"));
    }

    @Test
    public void aRetakenPhotoThatIsNotTakenDisablesSend() throws Exception {
        main = startApp();
        main.openNewProductDialog("8594000009993", null, -1L);
        idle();
        takePhoto(Color.WHITE);
        View dialog = photoDialog();
        takeRequiredPhotos(dialog);
        View send = viewWithText(dialog, "Send");
        assertTrue(send.isEnabled());

        // A row that already has a photo opens a menu instead of the camera, and photo_new starts
        // a new capture.
        dialog.findViewById(Id.ll_front).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(Id.photo_new, 0);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // Cancelling that capture also drops the old front photo, and a missing required photo
        // disables Send.
        shadowOf(main).receiveResult(capture, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse("the front photo is missing", send.isEnabled());
    }

    private void photoOfProduct(String timestamp) throws Exception {
        // This is the layout a scheduled send reads: new_product plus the timestamp given to
        // scheduleSend, then front/front. The timestamp is what links the two.
        File photos = new File(main.getExternalFilesDir(null), "new_product" + timestamp + "/front");
        photos.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(photos, "front"))) {
            writeJpeg(out, Color.RED);
        }
    }

    @Test
    public void aSendAfterAFailedOneStillReachesTheServer() throws Exception {
        main = startApp();
        photoOfProduct("_1");
        // A second server answers every request with an empty array, which is not a product, so
        // the send fails.
        HttpServer notAProduct = pointAppAtServerAnswering("[]", new AtomicInteger());
        ProductSendScheduler.getInstance().scheduleSend(main, "8594000009993", "", -1L, false, "_1");
        waitFor("the failed send", () -> sendStates().equals(Collections.singletonList(WorkInfo.State.FAILED)));
        notAProduct.stop(0);

        // The app is pointed back at the shared test server through the api.url property.
        System.setProperty("api.url", server().getUrl());
        photoOfProduct("_2");
        ProductSendScheduler.getInstance().scheduleSend(main, "8594000009986", "", -1L, false, "_2");
        // The FAILED entry left under the same unique work name must not block this send.
        waitFor("the second product on the server", () -> server().received().size() == 1);
        assertEquals("8594000009986", server().received().get(0).get("barcode").getAsString());
    }

    private List<WorkInfo.State> sendStates() {
        try {
            // Blocks on the future; checked exceptions are wrapped so the call fits inside a
            // waitFor lambda.
            return WorkManager.getInstance(main).getWorkInfosForUniqueWork("SEND_PRODUCT_GROUP").get()
                    .stream().map(WorkInfo::getState).collect(Collectors.toList());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aFailingSendIsRetriedAndTheErrorShowsAtTheFifthFailure() throws Exception {
        main = startApp();
        photoOfProduct("_1");
        server().failWith(500);
        ProductSendScheduler.getInstance().scheduleSend(main, "8594000009993", "", -1L, false, "_1");

        // Advances the looper clock by 10 s per round, for at most 300 rounds or 50 minutes, until
        // the error dialog appears. A short real sleep in each round lets the worker threads run.
        for (int i = 0; i < 300 && main.getSupportFragmentManager().findFragmentByTag(SendProductErrorDialog.TAG) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(20);
        }
        View error = main.getSupportFragmentManager().findFragmentByTag(SendProductErrorDialog.TAG).getView();
        assertTrue(texts(error).contains("Sending failed"));
        long sends = server().requests().stream().filter(r -> r.startsWith("POST products")).count();
        assertEquals("the first try and five on Wi-Fi", 6, sends);

        server().failWith(0);
        waitFor("the categories", () -> viewWithText(screen(main), "Dairy") != null);
        clickText(screen(main), "Dairy");
        // Once the server works again, opening a category sends the send log along in the X-Debug
        // header of that request.
        waitFor("the send log sent along", () -> server().requests().stream()
                .anyMatch(r -> r.startsWith("GET categories/10") && r.contains("X-Debug") && r.contains("\"status\":\"failed\"")));
    }
}
