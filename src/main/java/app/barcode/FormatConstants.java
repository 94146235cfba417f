/*
 * Holds the shared collection of barcode format names handed to the scanners, taken as is from the
 * ZXing integration's product-code list.
 */
package app.barcode;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.Collection;

/**
 * The barcode formats the scanners read: the product codes (UPC-A, UPC-E, EAN-8, EAN-13, RSS-14).
 */
public final class FormatConstants {

    public static Collection<String> formats = IntentIntegrator.PRODUCT_CODE_TYPES;

    private FormatConstants() {
    }
}
