/*
 * Walks the additives tab: the category list built from the cached additive data, the category and
 * detail screens reached from it, and the check of that data against the server. The check
 * compares md5 values and runs once a day after a real answer, but runs again after an answer
 * without an md5. When the values differ it offers a download, and if that is accepted it stores
 * the new file and refreshes the shown list. Every test opens the app through startApp(), so main
 * is set before anything else.
 */
package cz.renrezo.databaze_potravin;

import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AdditiveCache;
import app.data.AppPreferences;
import app.dialog.NoxiousnessScaleDialog;
import app.dialog.UpdateAdditivesJsonDialog;
import app.dialog.UpdatingAdditivesJsonDialog;
import app.fragment.AdditiveCategoryFragment;
import app.fragment.AdditiveDetailFragment;
import app.fragment.AdditiveListFragment;
import app.res.Id;
import app.util.AppUtils;
import cz.renrezo.databaze_potravin.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdditivesTest extends AppTestBase {

    private MainActivity main;

    private View openAdditivesTab() {
        // Waits for the data loaded at start so that the tab opens on a full cache; main is set
        // here for the rest of the test.
        main = startApp();
        waitFor("the additives loaded at the start", () -> AdditiveCache.getInstance().getAdditives() != null);
        main.findViewById(Id.navigation_chemicals).performClick();
        idle();
        View tab = main.getNavigatorFragment().getView();
        waitFor("the categories", () -> texts(tab).contains("Colours"));
        return tab;
    }

    private long checks() {
        // Counts check requests as the test server logs them, matched on the file name and its md5
        // parameter.
        return server().requests().stream().filter(request -> request.contains("additives-full {md5=1}")).count();
    }

    @Test
    public void categoriesListTheirAdditivesWhichShowTheirDetail() {
        View tab = openAdditivesTab();
        // The divider has no text, so the first five texts are the two fixed rows followed by the
        // first three categories.
        assertEquals(Arrays.asList("List of all additives", "Additives that are not safe", "Acidity regulators", "Antioxidants",
                "Colours"), texts(tab.findViewById(Id.rv_data)).subList(0, 5));
        assertEquals("2 rows, a divider and 8 categories", 11, ((RecyclerView) tab.findViewById(Id.rv_data)).getAdapter().getItemCount());

        clickText(tab, "Colours");
        assertTrue(main.getNavigatorFragment() instanceof AdditiveCategoryFragment);
        View colours = main.getNavigatorFragment().getView();
        waitFor("the colours", () -> texts(colours).containsAll(Arrays.asList("E100", "Curcumin", "E120", "Carmine")));

        // Carmine opens the detail screen in place of the category list.
        clickText(colours, "Carmine");
        assertTrue(main.getNavigatorFragment() instanceof AdditiveDetailFragment);
        View carmine = main.getNavigatorFragment().getView();
        waitFor("the detail", () -> texts(carmine).contains("Carmine E120"));
        assertTrue(texts(carmine).containsAll(Arrays.asList("Not safe", "Of animal origin", "May cause allergic reactions",
                "Colours", "Red colour from cochineal insects", "Yogurts, sweets, drinks", "May cause allergic reactions")));
        // Only statements that apply to the additive are shown; this one is absent for Carmine.
        assertFalse(texts(carmine).contains("Banned in some countries"));

        // The score icon opens the explanation of the scale as a dialog.
        carmine.findViewById(Id.iv_score).performClick();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(NoxiousnessScaleDialog.TAG));

        // The category name in the detail links back to that category's list.
        clickText(carmine, "Colours");
        assertTrue("the category link", main.getNavigatorFragment() instanceof AdditiveCategoryFragment);

        // Two taps on the selected tab end on its category list, where the next click finds its
        // row.
        main.findViewById(Id.navigation_chemicals).performClick();
        idle();
        main.findViewById(Id.navigation_chemicals).performClick();
        idle();
        clickText(main.getNavigatorFragment().getView(), "Additives that are not safe");
        assertTrue(main.getNavigatorFragment() instanceof AdditiveListFragment);
        View notSafe = main.getNavigatorFragment().getView();
        waitFor("the list", () -> texts(notSafe).contains("E120"));
        assertFalse("safe ones are left out", texts(notSafe).contains("E100"));
    }

    @Test
    public void anEqualMd5AsksNothingAndIsNotCheckedAgainTheSameDay() {
        openAdditivesTab();
        // With the server's md5 equal to the local one, the check makes one request and shows no
        // offer.
        waitFor("the check", () -> checks() == 1);
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UpdateAdditivesJsonDialog.TAG));

        main.findViewById(Id.navigation_more).performClick();
        idle();
        main.findViewById(Id.navigation_chemicals).performClick();
        waitFor("a moment", () -> true);
        assertEquals(1, checks());
    }

    @Test
    public void anAnswerWithoutAnMd5EndsTheCheck() throws Exception {
        main = startApp();
        waitFor("the additives loaded at the start", () -> AdditiveCache.getInstance().getAdditives() != null);
        AtomicInteger checks = new AtomicInteger();
        // A server that answers {} to every request and counts them; its answer has no md5 to
        // compare.
        HttpServer noMd5 = pointAppAtServerAnswering("{}", checks);
        main.findViewById(Id.navigation_chemicals).performClick();
        waitFor("the check", () -> checks.get() == 1);
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UpdateAdditivesJsonDialog.TAG));

        // the check has ended, so the next showing of the tab checks again
        main.findViewById(Id.navigation_more).performClick();
        idle();
        main.findViewById(Id.navigation_chemicals).performClick();
        waitFor("the second check", () -> checks.get() == 2);
        noMd5.stop(0);
    }

    @Test
    public void aFailedCheckOnlyTellsTheError() {
        // Set before the app starts, so the very first check already meets the 500.
        server().failWith(500);
        openAdditivesTab();
        // The toast text is the only trace of the failure.
        waitFor("the error", () -> "The server has a problem. Please try again later.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UpdateAdditivesJsonDialog.TAG));
    }

    @Test
    public void newDataOnTheServerIsOfferedAndReplacesTheOld() {
        String old = AppUtils.readAssetAsString(RuntimeEnvironment.getApplication(), "additives/additives-full");
        // The served data is the bundled asset plus one copied additive, so its md5 differs from
        // the local one.
        JsonObject changed = JsonParser.parseString(old).getAsJsonObject();
        // deepCopy leaves the first additive unchanged, while the copy gets a new id, code, name
        // and a category with id 9.
        JsonObject shellac = changed.getAsJsonArray("additives").get(0).getAsJsonObject().deepCopy();
        shellac.addProperty("id", 904);
        shellac.addProperty("code", "E904");
        shellac.addProperty("name", "Shellac");
        shellac.getAsJsonObject("additiveCategory").addProperty("id", 9);
        shellac.getAsJsonObject("additiveCategory").addProperty("name", "Glazing agents");
        changed.getAsJsonArray("additives").add(shellac);
        server().setAdditivesFull(changed.toString());
        // a returning user: no consent dialog in front of the tab
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setConsentGiven();

        View tab = openAdditivesTab();
        waitFor("the offer", () -> main.getSupportFragmentManager().findFragmentByTag(UpdateAdditivesJsonDialog.TAG) != null);
        View offer = main.getSupportFragmentManager().findFragmentByTag(UpdateAdditivesJsonDialog.TAG).getView();
        assertTrue(texts(offer).contains("Newer data about additives is available. Download it now?"));
        // Now downloads at once, and the tab's list must update without being reopened.
        clickText(offer, "Now");

        RecyclerView list = tab.findViewById(Id.rv_data);
        // One new category makes 12 items where there were 11.
        waitFor("the new category on the screen", () -> list.getAdapter().getItemCount() == 12);
        assertTrue(AdditiveCache.getInstance().getAdditiveCategories().stream().anyMatch(c -> c.getName().equals("Glazing agents")));
        assertNull("the download has ended", main.getSupportFragmentManager().findFragmentByTag(UpdatingAdditivesJsonDialog.TAG));
        List<String> stored = Arrays.asList(AppUtils.readFileAsString(
                RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/additives/additives-full"));
        // The stored file holds the served text exactly as it was served.
        assertEquals(changed.toString(), stored.get(0));
    }
}
