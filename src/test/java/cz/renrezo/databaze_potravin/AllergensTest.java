/*
 * Drives the allergens tab through MainActivity. It finds each allergen row by its title and
 * toggles its two switches, then checks the keys the preferences store. It checks that the choice
 * survives the activity being destroyed and started again. It also checks that a category's
 * product list drops matching products once the filter action is tapped. A second test calls the
 * query-string, trace-key and group-icon helpers directly, without any screen, while the first
 * relies on AppTestBase for starting the app, idling the main looper and reading visible texts.
 */
package cz.renrezo.databaze_potravin;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import app.data.AppPreferences;
import app.dialog.AllergensInfoDialog;
import app.res.Id;
import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.api.NutriAtlasPennyApi;
import cz.renrezo.databaze_potravin.model.Allergen;
import res.Drawables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AllergensTest extends AppTestBase {

    /**
     * Set again by every openAllergens call, so after the activity is rebuilt it refers to the new
     * one.
     */
    private MainActivity main;

    /**
     * Call this before switches: the bottom navigation click swaps the navigator fragment, and the
     * idle lets that change finish so getView returns the allergens page rather than the previous
     * one.
     */
    private View openAllergens() {
        main = startApp();
        main.findViewById(Id.navigation_allergens).performClick();
        idle();
        return main.getNavigatorFragment().getView();
    }

    /** The switches of the row showing the allergen's title: the allergy and its traces. */
    private static CompoundButton[] switches(View allergens, String title) {
        RecyclerView list = allergens.findViewById(Id.rv_data);
        // Goes one position at a time because the list only holds views for rows on screen, so a
        // title further down is found only once its row has been laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View title_ = viewWithText(list, title);
            if (title_ != null) {
                View row = title_;
                // Climbs from the title text to the list's direct child, which is the whole row,
                // so both switches come from that row and never from a neighbour.
                while (row.getParent() != list) {
                    row = (View) row.getParent();
                }
                return new CompoundButton[]{row.findViewById(Id.sw_allergy), row.findViewById(Id.sw_allergy_trace)};
            }
        }
        // Reached only when no position ever showed the title.
        throw new AssertionError("no " + title);
    }

    @Test
    public void chosenAllergiesAreKeptAndFilterTheProductLists() {
        View allergens = openAllergens();
        // The info dialog is expected the first time this tab is opened in a fresh run.
        assertNotNull("explained the first time", main.getSupportFragmentManager().findFragmentByTag(AllergensInfoDialog.TAG));
        assertEquals(14, ((RecyclerView) allergens.findViewById(Id.rv_data)).getAdapter().getItemCount());

        // The expected set shows that turning an allergy on also turns on its trace: Milk gets
        // both 7_0 and 7_1, while the extra click on Nuts' trace switch turns 8_1 back off,
        // leaving only 8_0.
        switches(allergens, "Milk")[0].performClick();
        switches(allergens, "Nuts")[0].performClick();
        switches(allergens, "Nuts")[1].performClick();
        assertEquals(new HashSet<>(Arrays.asList("7_0", "7_1", "8_0")), AppPreferences.getInstance(main).getAllergies());

        // Destroying the activity and starting over makes the switches read their state back from
        // the stored preferences instead of the old views.
        controller.pause().stop().destroy();
        allergens = openAllergens();
        assertTrue(switches(allergens, "Milk")[0].isChecked());
        assertTrue(switches(allergens, "Milk")[1].isChecked());
        assertTrue(switches(allergens, "Nuts")[0].isChecked());
        assertFalse(switches(allergens, "Nuts")[1].isChecked());
        assertFalse(switches(allergens, "Eggs")[0].isChecked());
        assertNull("explained once", main.getSupportFragmentManager().findFragmentByTag(AllergensInfoDialog.TAG));

        main.findViewById(Id.navigation_categories).performClick();
        idle();
        // Category data arrives from the server on other threads, hence waitFor rather than a
        // single idle.
        waitFor("the categories", () -> viewWithText(screen(main), "Bakery") != null);
        clickText(screen(main), "Bakery");
        View bakery = main.getNavigatorFragment().getView();
        waitFor("the bread", () -> texts(bakery).contains("Rye-wheat bread"));
        assertTrue(texts(bakery).contains("Butter croissant"));
        assertTrue("the filter is shown once", texts(screen(main)).contains("Tap here to hide the products that contain your allergens."));
        main.onBackPressed();

        // Tapping the filter action reloads the category: the croissant disappears, while the
        // bread, which carries none of the chosen allergens, stays.
        main.findViewById(Id.action_filter_allergens).performClick();
        waitFor("the filtered list", () -> !texts(bakery).contains("Butter croissant"));
        assertTrue(texts(bakery).contains("Rye-wheat bread"));
        // The request for category 20 must carry the allergen=notin: parameter, so the filtering
        // happens in the server query and not only in the list.
        assertTrue(server().requests().stream().anyMatch(r -> r.startsWith("GET categories/20") && r.contains("allergen=notin:")));
        assertTrue(AppPreferences.getInstance(main).isFilterAllergens());
    }

    @Test
    public void allergenFilterQueryTraceKeysAndGroupIcons() {
        // The query string is null when filtering is off, even with allergies chosen, and null for
        // an empty set even with filtering on; otherwise it is notin: followed by the keys in
        // iteration order, hence the LinkedHashSet.
        assertNull(NutriAtlasPennyApi.getUserAllergensQueryString(new HashSet<>(Arrays.asList("7_0")), false));
        assertNull(NutriAtlasPennyApi.getUserAllergensQueryString(Collections.emptySet(), true));
        Set<String> chosen = new LinkedHashSet<>(Arrays.asList("7_0", "8_1"));
        assertEquals("notin:7_0,8_1", NutriAtlasPennyApi.getUserAllergensQueryString(chosen, true));

        // A trace allergen matches only its _1 key, so 8 with traces is absent from {8_0} and
        // present in {8_1}. The plain allergen matches 8_0 and has an empty trace key.
        Allergen nutsTraces = new Allergen("8", true);
        assertFalse(nutsTraces.isInSet(new HashSet<>(Arrays.asList("8_0"))));
        assertTrue(nutsTraces.isInSet(new HashSet<>(Arrays.asList("8_1"))));
        assertTrue(new Allergen("8", false).isInSet(new HashSet<>(Arrays.asList("8_0"))));
        assertEquals("", new Allergen("8", false).getTraceKey());

        Set<Integer> icons = new HashSet<>();
        // Groups 1 to 14 each give their own icon, none of them the fallback. The zero-padded 07
        // and null both fall back, so the lookup matches the exact string.
        for (int group = 1; group <= 14; group++) {
            icons.add(Allergen.iconForGroup(String.valueOf(group)));
        }
        assertEquals(14, icons.size());
        assertFalse(icons.contains(Drawables.ic_allergens_group_unknown));
        assertEquals(Drawables.ic_allergens_group_unknown, Allergen.iconForGroup("07"));
        assertEquals(Drawables.ic_allergens_group_unknown, Allergen.iconForGroup(null));
        assertEquals("Milk", RuntimeEnvironment.getApplication().getString(new Allergen("7", true).getTitleRes()));
    }
}
