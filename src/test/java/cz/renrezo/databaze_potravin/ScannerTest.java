/*
 * Robolectric tests of the bar-code scanner tab on a device made to have a camera. Real EAN-13
 * images are drawn and decoded with zxing, then handed to the scanner fragment as camera results.
 * Each result must open the product detail, or the offer to add a product the server does not
 * know. Further tests check that volume keys reach the scanner only while its tab is shown, and
 * that a refused camera explains itself and offers typing the code instead.
 */
package cz.renrezo.databaze_potravin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.EAN13Writer;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.dialog.CameraPermissionDialog;
import app.fragment.ProductDetailFragment;
import app.fragment.ScanForSearchProductFragment;
import app.fragment.SearchFragment;
import app.res.Id;
import cz.renrezo.databaze_potravin.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScannerTest extends AppTestBase {

    private MainActivity main;

    /**
     * Runs before each test so the camera features exist when the scanner opens. The permission is
     * granted per test, since one test needs it refused.
     */
    @Before
    public void deviceWithACamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    /**
     * The cast fails if the tab shows any fragment other than the scanner.
     */
    private ScanForSearchProductFragment openScanner() {
        main = startApp();
        main.findViewById(Id.navigation_scanner).performClick();
        idle();
        return (ScanForSearchProductFragment) main.getNavigatorFragment();
    }

    /**
     * The camera's part: a frame showing the EAN-13 bar code, decoded by zxing as the camera view
     * decodes its frames.
     */
    private static BarcodeResult scan(String ean) throws Exception {
        // EAN13Writer rejects a 13-digit code whose check digit is wrong, so every EAN passed here
        // must carry a valid one. It draws a 300 by 120 matrix.
        BitMatrix matrix = new EAN13Writer().encode(ean, BarcodeFormat.EAN_13, 300, 120);
        // Each set cell becomes an opaque black pixel and each clear cell an opaque white one, row
        // after row. Index y * width + x is the layout both RGBLuminanceSource and createBitmap
        // expect.
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        // Decoding the drawn image, rather than building a Result by hand, gives the text and
        // format that a real scan of it would give.
        Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels))));
        Bitmap frame = Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        // The result is built with null for the camera data, so getBitmap is overridden to return
        // the drawn frame, which the scanner then saves.
        return new BarcodeResult(result, null) {
            @Override
            public Bitmap getBitmap() {
                return frame;
            }
        };
    }

    @Test
    public void aScannedBarCodeOpensItsProductOrTheOfferToAddIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanForSearchProductFragment scanner = openScanner();

        // The EAN reaches the detail as its product_ean argument, and the frame as a file whose
        // path is in product_ean_photo.
        scanner.barcodeResult(scan("8594000001058"));
        idle();
        ProductDetailFragment detail = (ProductDetailFragment) main.getNavigatorFragment();
        assertEquals("8594000001058", detail.requireArguments().getString("product_ean"));
        assertTrue("the scanned image is kept", new File(detail.requireArguments().getString("product_ean_photo")).isFile());
        waitFor("the product", () -> texts(detail.getView()).contains("White yogurt 150 g"));

        // After Back has left the detail, the second scan goes to the scanner object kept from the
        // first.
        main.onBackPressed();
        idle();
        // The server does not know this EAN, so the screen that follows is the offer to add it.
        scanner.barcodeResult(scan("8594999999992"));
        idle();
        waitFor("the offer", () -> texts(main.getNavigatorFragment().getView()).contains("Add the product"));
    }

    @Test
    public void volumeKeysGoToTheScannerOnlyWhileItIsShown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openScanner();
        KeyEvent volumeUp = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // onKeyDown returns true while the scanner tab is shown and false once the More tab has
        // replaced it.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));

        main.findViewById(Id.navigation_more).performClick();
        idle();
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volumeUp));
    }

    @Test
    public void aRefusedCameraExplainsItselfAndTheCodeCanBeWritten() {
        // No permission was granted in this test, so the scanner shows the refusal text at once.
        ScanForSearchProductFragment scanner = openScanner();
        assertTrue(texts(scanner.getView()).contains("The camera is not allowed"));

        // The denial comes with request code 91. The looper is then advanced 200 ms, enough for a
        // delayed post that shows the permission dialog.
        scanner.onRequestPermissionsResult(91, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(CameraPermissionDialog.CAM_PERM_DIALOG));

        clickText(scanner.getView(), "Write the bar code");
        assertTrue(main.getNavigatorFragment() instanceof SearchFragment);
    }
}
