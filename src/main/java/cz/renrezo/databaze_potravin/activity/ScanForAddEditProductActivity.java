/*
 * Barcode scanner screen whose write-barcode button is relabelled to ask for a barcode photo;
 * pressing it closes the scanner and hands result code 9004 to the caller's onActivityResult.
 */
package cz.renrezo.databaze_potravin.activity;

import app.res.StringIds;
import app.scanner.BarcodeScannerActivity;
import app.util.AnalyticsTracker;

import android.os.Bundle;
import android.view.View;

public class ScanForAddEditProductActivity extends BarcodeScannerActivity {

    private void onPhotoButtonClick(View view) {
        // This custom code differs from RESULT_OK and RESULT_CANCELED, so the caller can tell this
        // path apart from a normal scan or a back press.
        setResult(9004);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWriteBarcodeButton().setText(StringIds.scan_activity_take_barcode_photo);
        getWriteBarcodeButton().setOnClickListener(this::onPhotoButtonClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().logEvent(this, "ScanForAddEditProductActivity");
    }
}
