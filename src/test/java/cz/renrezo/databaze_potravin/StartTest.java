/*
 * Robolectric tests of the app's start and its bottom tabs. With a network it opens on the
 * categories, and with none on the additives. Each tab keeps its own stack: Back at a tab's root
 * goes to the tab shown before, and at the last root it closes the app.
 */
package cz.renrezo.databaze_potravin;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.data.AppPreferences;
import app.fragment.AdditivesFragment;
import app.fragment.CategoriesFragment;
import app.fragment.CategoryFragment;
import app.res.Id;
import cz.renrezo.databaze_potravin.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensTheMainScreenOnTheCategories() {
        MainActivity main = startApp();

        // The categories fragment is shown before its data arrives, so only the texts need the
        // wait.
        assertTrue(main.getNavigatorFragment() instanceof CategoriesFragment);
        waitFor("the categories", () -> texts(screen(main)).contains("Dairy"));
        assertTrue(texts(screen(main)).containsAll(java.util.Arrays.asList("Dairy", "Bakery", "Beverages",
                "Categories", "Additives", "Scanner", "Allergens", "More")));
    }

    @Test
    public void anOfflineStartOpensTheAdditives() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Runs after the application's own Wi-Fi setup and before startApp, so the start sees no
        // active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity main = startApp();

        assertTrue(main.getNavigatorFragment() instanceof AdditivesFragment);
        // The tab bar's selection follows the fragment chosen, not only the content.
        assertEquals(Id.navigation_chemicals, ((BottomNavigationView) main.findViewById(Id.bottom_nav_view)).getSelectedItemId());
    }

    @Test
    public void tabsKeepTheirOwnStackAndBackGoesToThePreviousTab() {
        // seen before, so the filter showcase does not take the first Back
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setFilterAllergensShowcase();
        MainActivity main = startApp();
        waitFor("the categories", () -> viewWithText(screen(main), "Dairy") != null);

        clickText(screen(main), "Dairy");
        assertTrue(main.getNavigatorFragment() instanceof CategoryFragment);

        // Switching tabs leaves CategoryFragment on top of the Categories tab's stack, and
        // returning to that tab shows it again.
        main.findViewById(Id.navigation_chemicals).performClick();
        idle();
        assertTrue(main.getNavigatorFragment() instanceof AdditivesFragment);

        main.findViewById(Id.navigation_categories).performClick();
        idle();
        assertTrue("the tab keeps the opened category", main.getNavigatorFragment() instanceof CategoryFragment);

        // The first Back pops within the Categories tab. The second, at its root, goes to the
        // Additives tab and selects it. The third, at that root with no earlier tab left, finishes
        // the activity.
        main.onBackPressed();
        idle();
        assertTrue(main.getNavigatorFragment() instanceof CategoriesFragment);

        main.onBackPressed();
        idle();
        assertTrue("back at a tab's root returns to the previous tab", main.getNavigatorFragment() instanceof AdditivesFragment);
        assertEquals(Id.navigation_chemicals, ((BottomNavigationView) main.findViewById(Id.bottom_nav_view)).getSelectedItemId());

        main.onBackPressed();
        idle();
        assertTrue(main.isFinishing());
    }
}
