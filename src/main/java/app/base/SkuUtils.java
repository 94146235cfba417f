/*
 * Checks a list of billing purchases for one product id by scanning the product list of each
 * purchase.
 */
package app.base;

import com.android.billingclient.api.Purchase;

import java.util.List;

public final class SkuUtils {

    private SkuUtils() {
    }

    /**
     * True when one of the purchases is of the product; false for no purchases (null).
     */
    public static boolean containsSku(List purchases, String sku) {
        if (purchases == null) {
            return false;
        }
        for (Object purchase : purchases) {
            // Each element is cast to Purchase, so the list must hold only Purchase objects, and
            // the first match ends the scan.
            if (((Purchase) purchase).getProducts().contains(sku)) {
                return true;
            }
        }
        return false;
    }
}
