/*
 * Opens the Dairy category from the main screen and checks the category page. It covers the
 * subcategory labels, a product list whose first page brings 10 products and whose next page comes
 * only on scrolling, and recovery after a failed page. It also checks that nothing more is asked
 * once the last product is shown. A graphics test checks each row's score colour, and that a photo
 * still loading does not land on a row rebound to a product without one. A last test shows the
 * empty state when the category's first request fails; failures are switched on and off through
 * the shared server's failWith.
 */
package cz.renrezo.databaze_potravin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.ProductAdapter;
import app.base.BaseItemAdapter;
import app.fragment.CategoryFragment;
import app.fragment.ProductDetailFragment;
import app.res.DrawableIds;
import app.res.Id;
import app.util.AppUtils;
import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.model.Product;
import res.Drawables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesTest extends AppTestBase {

    private RecyclerView productList(MainActivity main) {
        // The list sits in the first child fragment of the category fragment, not in the navigator
        // fragment's own view.
        View page = main.getNavigatorFragment().getChildFragmentManager().getFragments().get(0).getView();
        return page.findViewById(Id.rv_data);
    }

    private int products(RecyclerView list) {
        // Zero until an adapter is set, so waitFor conditions can be polled from the start.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static long dataRequests() {
        // Image fetches are left out so that photos loading during scrolling don't change the
        // count of data requests.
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

        // a failed page is asked for again by the next scroll, not at once
        server().failWith(500);
        // With 500 set, the scroll's page 2 request fails. The toast and the footer's removal show
        // the failure was handled, and exactly one page=2 request shows no immediate retry.
        scrollDown(list);
        waitFor("the error", () -> "The server has a problem. Please try again later.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitFor("the footer gone", () -> products(list) == 10);
        idle();
        assertEquals(1, server().requests().stream().filter(r -> r.contains("page=2")).count());
        // failWith(0) turns failures off, so the next scroll asks for page 2 again and adds the
        // eleventh product.
        server().failWith(0);
        scrollDown(list);
        waitFor("the next page", () -> products(list) == 11);

        // the last page is shown: scrolling asks for nothing more
        long requests = dataRequests();
        // Position 10 is the last of 11 rows. An unchanged data-request count after scrolling
        // there shows the list knows no further page exists.
        list.scrollToPosition(10);
        list.scrollBy(0, 100);
        waitFor("the last product", () -> texts(list).contains("Cottage cheese"));
        assertEquals(requests, dataRequests());

        clickText(list, "Cottage cheese");
        assertTrue(main.getNavigatorFragment() instanceof ProductDetailFragment);
    }

    private static int colourOf(Drawable drawable) {
        // The drawable is drawn at its intrinsic size and the centre pixel is taken as its colour;
        // a drawable without an intrinsic size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachProductRowShowsItsOwnScoreColourAndPhoto() throws Exception {
        MainActivity main = startApp();
        waitFor("the categories", () -> viewWithText(screen(main), "Dairy") != null);
        clickText(screen(main), "Dairy");
        RecyclerView list = productList(main);
        waitFor("the first page", () -> products(list) == 10);
        ProductAdapter adapter = (ProductAdapter) list.getAdapter();
        // For the first three rows, each badge must carry exactly the colour AppUtils picks for
        // that product's score.
        for (int row = 0; row < 3; row++) {
            int score = ((Product) adapter.getItem(row)).getScore();
            ImageView badge = list.findViewHolderForAdapterPosition(row).itemView.findViewById(Id.iv_product_score);
            assertEquals("the score " + score, ContextCompat.getColor(main, AppUtils.getBadgeColorForScore(score)), colourOf(badge.getDrawable()));
        }
        // mutate() gives a separate copy, so clearing its tint leaves the shared state alone.
        // Matching a fresh load shows that the rows' tinting did not leak into the resource.
        Drawable untinted = ContextCompat.getDrawable(main, Drawables.ic_rating_percentage).mutate();
        untinted.setTintList(null);
        assertEquals("the icon itself keeps its colour", colourOf(untinted), colourOf(ContextCompat.getDrawable(main, Drawables.ic_rating_percentage)));

        // a row bound again to a product without a photo while the last one's photo is loading
        JsonObject croissant = productFromServer(113);
        Product withPhoto = new Product(croissant);
        croissant.add("photos", new JsonArray());
        ProductAdapter rows = new ProductAdapter(main);
        rows.setItems(new ArrayList<>(Arrays.asList(withPhoto, new Product(croissant))));
        // The row is created and bound by hand, outside the list, so the test decides when it is
        // rebound.
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(list, 0);
        rows.bindItem((BaseItemAdapter.BaseViewHolder) row, 0);
        // Up to 100 waits of 50 ms, about 5 s, until the server logs the photo request, so the
        // load is already running before the rebind.
        for (int moment = 0; moment < 100 && !server().requests().contains("GET img/product-113-1.png"); moment++) {
            Thread.sleep(50);
        }
        assertTrue("the photo was asked for", server().requests().contains("GET img/product-113-1.png"));
        // Rebinds to the product without a photo, then gives the earlier load about 2 s to finish.
        // Drawables are compared by constant state because each getDrawable call returns a new
        // object.
        rows.bindItem((BaseItemAdapter.BaseViewHolder) row, 1);
        for (int moment = 0; moment < 20; moment++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        ImageView photo = row.itemView.findViewById(Id.iv_product_photo);
        assertSame("the placeholder stays", ContextCompat.getDrawable(main, DrawableIds.placeholder_small).getConstantState(),
                photo.getDrawable().getConstantState());
    }

    @Test
    public void aFailingServerLeavesTheListEmptyWithTheError() {
        MainActivity main = startApp();
        waitFor("the categories", () -> viewWithText(screen(main), "Dairy") != null);
        // Failures start only after the categories have shown, so only the Dairy page's request
        // fails.
        server().failWith(500);
        clickText(screen(main), "Dairy");

        waitFor("the error", () -> "The server has a problem. Please try again later.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The list ends in the empty message instead of waiting for a later load.
        waitFor("the empty list", () -> texts(screen(main)).contains("Nothing found."));
    }
}
