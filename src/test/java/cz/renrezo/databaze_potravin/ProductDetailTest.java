/*
 * Robolectric tests of the product detail screen, driven through MainActivity. A product is
 * reached either by clicking a category, a subcategory and a product in turn, or by showing a
 * ProductDetailFragment built from an EAN alone. The texts collected from the shown fragment's
 * view are then checked against the data the server answers with. The helpers all read the main
 * field, so each test sets it from startApp before calling them. One test also turns a server
 * product into a Product, writes it to JSON, reads it back and compares the fields.
 */
package cz.renrezo.databaze_potravin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.data.AppPreferences;
import app.dialog.AddProductDialog;
import app.fragment.AllergensFragment;
import app.fragment.ProductDetailFragment;
import app.res.Id;
import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.model.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailTest extends AppTestBase {

    /**
     * Set by each test from startApp. The helpers read it, so they must not run before it is set.
     */
    private MainActivity main;

    /**
     * Each click first waits for its text to be on screen. The last wait needs shownText, a line
     * that only the opened detail shows, so callers read a detail that has loaded.
     */
    private void openFromList(String subcategory, String product, String shownText) {
        clickText(screen(main), subcategory);
        waitFor(product, () -> viewWithText(screen(main), product) != null);
        clickText(screen(main), product);
        waitFor("the product", () -> texts(screen(main)).contains(shownText));
    }

    /**
     * The view is taken right after showFragment. The wait ends once the loading line is gone,
     * whether the product loaded, was unknown or failed, so every later case in this file can use
     * it.
     */
    private List<String> openByEan(String ean) {
        main.showFragment(ProductDetailFragment.newInstance(null, ean, null));
        View detail = main.getNavigatorFragment().getView();
        waitFor("the answer", () -> viewWithText(detail, "Loading the product…") == null);
        return texts(detail);
    }

    /**
     * Asks for the navigator fragment again on each call, so after a click has replaced the
     * fragment it reads the new one.
     */
    private List<String> productTexts() {
        return texts(main.getNavigatorFragment().getView());
    }

    @Test
    public void productsOpenedFromAListOrByEanShowTheirData() {
        // Set before startApp so that the setting is already in place for the app's first screen.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setFilterAllergensShowcase();
        main = startApp();
        waitFor("the categories", () -> viewWithText(screen(main), "Dairy") != null);
        clickText(screen(main), "Dairy");

        openFromList("Yogurts", "White yogurt", "Plain set yogurt");
        List<String> yogurt = productTexts();
        assertTrue(yogurt.containsAll(Arrays.asList("White yogurt 150 g", "Dairy - Yogurts", "1", "100 %",
                "Milk (98 %)", "• Yogurt cultures", "Milk", "Sugar", "Low sugar content", "60.0 kcal / 251 kJ", "4.5 g",
                "Czechia", "Manufacturer: Moravian Dairy", "Supplier: Fresh Foods", "Data from: 22. 1. 2024",
                "EAN: 8594000001058")));
        // Nothing in the yogurt's detail has the form of an E-number, E followed only by digits.
        // The cheese below shows E339 and E452 in exactly that form.
        assertFalse("no additives", yogurt.stream().anyMatch(text -> text.matches("E\\d+")));
        View detail = main.getNavigatorFragment().getView();
        // The yogurt has two labels. Clicking the first shows its name and description, the same
        // pair that the JSON test reads from labels.get(0).
        ViewGroup labels = detail.findViewById(Id.gl_label_icons);
        assertEquals(2, labels.getChildCount());
        labels.getChildAt(0).performClick();
        idle();
        assertTrue(productTexts().containsAll(Arrays.asList("Organic", "Made from organic farming")));

        // Tapping the photo opens a dialog whose window holds the product name. It is dismissed so
        // that the next clicks reach the detail again.
        detail.findViewById(Id.iv_photo).performClick();
        idle();
        assertTrue("the photo opens full screen", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("White yogurt"));
        ShadowDialog.getLatestDialog().dismiss();

        // Dismissing the allergen info stores the preference at once, with no idle needed. The
        // edit link then replaces the detail with AllergensFragment.
        detail.findViewById(Id.iv_allergens_info_dismiss).performClick();
        assertTrue(AppPreferences.getInstance(main).isInfoAllergensShown());
        detail.findViewById(Id.v_allergens_edit).performClick();
        idle();
        assertTrue("the hint leads to the allergies", main.getNavigatorFragment() instanceof AllergensFragment);
        // The first Back leaves the allergies and the second leaves the yogurt's detail. The next
        // openFromList needs a screen that shows the Cheese subcategory.
        main.onBackPressed();
        idle();
        main.onBackPressed();
        idle();

        openFromList("Cheese", "Smoked processed cheese", "Smoked processed cheese slices");
        List<String> cheese = productTexts();
        assertTrue(cheese.containsAll(Arrays.asList("Smoked processed cheese 100 g", "Dairy - Cheese", "4",
                "E339", "Sodium phosphates", "E452", "Polyphosphates", "Salt", "High salt content", "-2",
                "290.0 kcal / 1213 kJ", "Poland", "Manufacturer: Cheese Works", "EAN: 8594000001102")));

        // assertEquals compares the lists whole, so opening the cheese by EAN must give the same
        // texts, in the same order, as the list route.
        assertEquals(cheese, openByEan("8594000001102"));
    }

    @Test
    public void aProductKeepsItsDataThroughItsJsonForm() throws Exception {
        startApp();
        // The product is written with createJSON and read back. The EAN, the first label's name
        // and description, the second label's URL and the first photo's URL must all survive the
        // round trip.
        Product yogurt = new Product(productFromServer(105));
        Product copy = new Product(yogurt.createJSON());
        assertEquals("8594000001058", copy.getEan());
        assertEquals(Arrays.asList("Organic", "Made from organic farming"),
                Arrays.asList(copy.getLabels().get(0).getName(), copy.getLabels().get(0).getDescription()));
        assertEquals(yogurt.getLabels().get(1).getUrl(), copy.getLabels().get(1).getUrl());
        assertEquals(yogurt.getPhotos().get(0).getUrl(), copy.getPhotos().get(0).getUrl());
    }

    @Test
    public void allergyWarningNutrientsNotFoundAndErrors() {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        main = startApp();

        // the yogurt holds milk; the croissant may hold traces of nuts
        preferences.setAllergies(new HashSet<>(Arrays.asList("7_0", "7_1")));
        assertTrue(openByEan("8594000001058").contains("Contains your allergens"));
        // With only 8_0 set the croissant gives no warning, while adding 8_1 in the next step
        // brings the warning. That difference is what the message ties to the trace switch.
        preferences.setAllergies(new HashSet<>(Arrays.asList("8_0")));
        assertFalse("traces are not counted when the trace switch is off",
                openByEan("8594000001133").contains("Contains your allergens"));
        preferences.setAllergies(new HashSet<>(Arrays.asList("8_0", "8_1")));
        assertTrue(openByEan("8594000001133").contains("Contains your allergens"));

        // Each value is the text that follows its label, so these checks rely on the order of the
        // detail's texts. A nutrient the server leaves out reads "not given", while a zero reads
        // "0.0 g".
        List<String> water = openByEan("8594000001157");
        int proteins = water.indexOf("Proteins");
        assertEquals("not given", water.get(proteins + 1));
        assertEquals("0.0 g", water.get(water.indexOf("Carbohydrates") + 1));
        assertEquals("not given", water.get(water.indexOf("Fibre") + 1));

        // An EAN the server does not know still ends the loading, and then shows the offer to add
        // the product.
        List<String> unknown = openByEan("8594999999996");
        assertTrue(unknown.containsAll(Arrays.asList("We don't know this product yet", "Add the product")));
        // without the camera permission, its grant goes on into adding the product
        clickText(main.getNavigatorFragment().getView(), "Add the product");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand with request code 25, so this passes only while the
        // fragment uses that code for the request.
        main.getNavigatorFragment().onRequestPermissionsResult(25, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(AddProductDialog.ADD_PRODUCT_DIALOG));

        // From here every answer is a 500. openByEan still returns because its wait ends when
        // loading stops, and the toast then holds the server error message.
        server().failWith(500);
        openByEan("8594000001058");
        assertEquals("The server has a problem. Please try again later.", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}
