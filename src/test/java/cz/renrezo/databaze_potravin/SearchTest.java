/*
 * Robolectric tests of search. Text set in the action bar's custom EditText is searched once the
 * main looper has been advanced. Results are read from the rv_search adapter's count and from the
 * screen's texts. The tests cover product and additive searches, paging of a long result with a
 * failed page requested again, an empty later page, the offer shown when nothing matches, a
 * dismissed hint, and reuse of the Retrofit client when its parameters repeat.
 */
package cz.renrezo.databaze_potravin;

import android.location.Location;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Retrofit;

import app.fragment.AdditiveDetailFragment;
import app.fragment.ProductDetailFragment;
import app.fragment.SearchFragment;
import app.res.Id;
import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.api.NutriAtlasPennyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {

    private MainActivity main;

    /**
     * Advancing the looper 500 ms lets any delayed search posted by the text change run. The
     * returned view is kept by tests and read again after later searches.
     */
    private View search(String text) {
        EditText input = (EditText) main.getSupportActionBar().getCustomView();
        input.setText(text);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main.getNavigatorFragment().getView();
    }

    /**
     * Counts the adapter's items rather than the rows laid out, so items off screen are included.
     */
    private static int rows(View search) {
        RecyclerView list = search.findViewById(Id.rv_search);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void productsAreFoundByTextAndOpened() {
        main = startApp();
        main.showFragment(SearchFragment.newInstance(0, false));
        idle();
        assertTrue("the hint banner shows", texts(screen(main)).contains("Type a product's name or its EAN code."));

        // "milk" matches four products, which fit on one page.
        View results = search("milk");
        waitFor("the milks", () -> rows(results) == 4);
        assertTrue(texts(results).containsAll(Arrays.asList("Semi-skimmed milk 1.5%", "Whole milk 3.5%", "Lactose-free milk", "Cocoa milk drink")));

        search("juice");
        waitFor("the juice", () -> texts(results).contains("Orange juice 100%"));
        assertEquals(1, rows(results));
        clickText(results, "Orange juice 100%");
        assertTrue(main.getNavigatorFragment() instanceof ProductDetailFragment);
        waitFor("the product", () -> texts(main.getNavigatorFragment().getView()).contains("Juice from concentrate"));
    }

    /**
     * The one-letter query "e" matches more than fits one page, and the first page shows 10 rows.
     */
    private View firstPageOfALongResult() {
        main = startApp();
        main.showFragment(SearchFragment.newInstance(0, false));
        idle();
        View results = search("e");
        waitFor("the first page", () -> rows(results) == 10);
        return results;
    }

    @Test
    public void aLongResultIsPagedWhileScrollingAndAFailedPageIsAskedForAgain() {
        View results = firstPageOfALongResult();
        RecyclerView list = results.findViewById(Id.rv_search);
        // While every answer fails, scrolling asks for page 2. The wait needs both that request
        // and the count back at 10, with the loading footer gone after the failure.
        server().failWith(500);
        scrollDown(list);
        waitFor("the footer gone", () -> rows(results) == 10 && server().requests().stream().anyMatch(r -> r.contains("page=2")));

        // failWith(0) ends the failures. The second scroll asks for page 2 again and adds its 3
        // rows, 10 + 3 = 13.
        server().failWith(0);
        scrollDown(list);
        waitFor("the second page", () -> rows(results) == 13);
        // requests() holds both the failed and the repeated request line, so this only checks that
        // one of them carried the query and the page.
        assertTrue(server().requests().stream().anyMatch(r -> r.startsWith("GET products") && r.contains("query=e") && r.contains("page=2")));
    }

    @Test
    public void anEmptyLaterPageKeepsTheRowsShown() throws Exception {
        View results = firstPageOfALongResult();
        // Counts the requests the new server gets. The wait ends at the first one.
        AtomicInteger pages = new AtomicInteger();
        // From here the app talks to a server whose every answer is an empty product list. The
        // page already shown must stay, and the offer to add must not appear, since earlier pages
        // found rows.
        HttpServer emptyPage = pointAppAtServerAnswering("{\"products\":[]}", pages);
        scrollDown(results.findViewById(Id.rv_search));
        waitFor("the empty page", () -> pages.get() == 1);
        idle();
        assertEquals(10, rows(results));
        assertFalse(texts(results).contains("Add the product"));
        // Stopped with no delay once the checks are done.
        emptyPage.stop(0);
    }

    @Test
    public void theServerClientIsRebuiltOnlyWhenItsParametersChange() {
        main = startApp();
        // The same object comes back while every parameter matches the last call. In the call
        // below all ten parameters change at once.
        Retrofit milk = NutriAtlasPennyApi.getRetrofit(main, null, "milk", null, null, null, 1, 10, null, null);
        assertSame(milk, NutriAtlasPennyApi.getRetrofit(main, null, "milk", null, null, null, 1, 10, null, null));

        Location prague = new Location("test");
        prague.setLatitude(50.08);
        prague.setLongitude(14.42);
        Retrofit other = NutriAtlasPennyApi.getRetrofit(main, prague, "juice", "8594000001010", new Integer[]{1}, 1, 2, 20, 1, "[]");
        assertNotSame("every parameter changed", milk, other);
        // The rebuilt client can still create a service and its call.
        assertNotNull(other.create(NutriAtlasPennyApi.GetAdditiveCategories.class).getAdditiveCategories());
    }

    @Test
    public void noMatchOffersToAddAndAClearedSearchShowsNothing() {
        main = startApp();
        main.showFragment(SearchFragment.newInstance(0, false));
        idle();

        // A query that matches nothing ends with the offer to add the product.
        View results = search("nothing like this");
        waitFor("the answer", () -> texts(results).contains("Add the product"));
        assertTrue(texts(results).contains("We don't know this product yet"));

        // An empty query leaves no rows and no offer.
        search("");
        assertEquals(0, rows(results));
        assertFalse(texts(results).contains("Add the product"));

        // a dismissed hint stays dismissed
        results.findViewById(Id.iv_cancel_hint).performClick();
        // After the hint is closed, Back and a new SearchFragment must still show no hint.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(texts(results).contains("Type a product's name or its EAN code."));
        main.onBackPressed();
        idle();
        main.showFragment(SearchFragment.newInstance(0, false));
        idle();
        assertFalse(texts(screen(main)).contains("Type a product's name or its EAN code."));
    }

    @Test
    public void additivesAreFoundByCodeAndByName() {
        main = startApp();
        // Index 1 makes the fragment search additives instead of products, as its hint confirms.
        main.showFragment(SearchFragment.newInstance(1, false));
        idle();
        assertTrue(texts(screen(main)).contains("Type an additive's E-number or name, e.g. E330."));

        // "e 33" still finds E330 and E339, so neither lower case nor the space stops a code
        // match.
        View results = search("e 33");
        waitFor("E330 and E339", () -> rows(results) == 2);
        assertTrue(texts(results).containsAll(Arrays.asList("E330", "Citric acid", "E339", "Sodium phosphates")));

        // Upper-case "GUM" finds Guar gum and Xanthan gum, so name matching ignores case.
        search("GUM");
        waitFor("the gums", () -> texts(results).containsAll(Arrays.asList("Guar gum", "Xanthan gum")));
        assertEquals(2, rows(results));

        clickText(results, "Xanthan gum");
        assertTrue(main.getNavigatorFragment() instanceof AdditiveDetailFragment);
        waitFor("the additive", () -> texts(main.getNavigatorFragment().getView()).contains("Thickener made by bacteria"));
    }
}
