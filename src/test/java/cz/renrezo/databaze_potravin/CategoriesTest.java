package cz.renrezo.databaze_potravin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.fragment.CategoryFragment;
import app.fragment.ProductDetailFragment;
import app.res.Id;
import cz.renrezo.databaze_potravin.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoriesTest extends AppTestBase {

    private RecyclerView productList(MainActivity main) {
        View page = main.getNavigatorFragment().getChildFragmentManager().getFragments().get(0).getView();
        return page.findViewById(Id.rv_data);
    }

    private int products(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static long dataRequests() {
        return server().requests().stream().filter(r -> !r.startsWith("GET img/")).count();
    }

    @Test
    public void aCategoryShowsItsSubcategoriesAndPagesThroughItsProducts() {
        MainActivity main = startApp();
        waitFor("the categories", () -> viewWithText(screen(main), "Dairy") != null);
        clickText(screen(main), "Dairy");

        assertTrue(main.getNavigatorFragment() instanceof CategoryFragment);
        assertTrue(texts(screen(main)).containsAll(Arrays.asList("Dairy", "All", "Milk", "Yogurts", "Cheese")));
        RecyclerView list = productList(main);
        waitFor("the first page", () -> products(list) == 10);
        assertTrue(texts(list).contains("Semi-skimmed milk 1.5%"));

        list.scrollToPosition(9);
        list.scrollBy(0, 100);
        waitFor("the next page", () -> products(list) == 11);

        // the last page is shown: scrolling asks for nothing more
        long requests = dataRequests();
        list.scrollToPosition(10);
        list.scrollBy(0, 100);
        waitFor("the last product", () -> texts(list).contains("Cottage cheese"));
        assertEquals(requests, dataRequests());

        clickText(list, "Cottage cheese");
        assertTrue(main.getNavigatorFragment() instanceof ProductDetailFragment);
    }

    @Test
    public void aFailingServerLeavesTheListEmptyWithTheError() {
        MainActivity main = startApp();
        waitFor("the categories", () -> viewWithText(screen(main), "Dairy") != null);
        server().failWith(500);
        clickText(screen(main), "Dairy");

        waitFor("the error", () -> "The server has a problem. Please try again later.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitFor("the empty list", () -> texts(screen(main)).contains("Nothing found."));
    }
}
