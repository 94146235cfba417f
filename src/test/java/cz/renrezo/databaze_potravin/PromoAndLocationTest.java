/*
 * Robolectric tests, with native graphics, of two things. The first is the promo screen, which
 * shows an image passed as Base64 PNG through AppEnvironment's selected item, opens its link on a
 * tap and closes itself when the image cannot be read. The second is MainActivity's location start
 * when Play services are missing.
 */
package cz.renrezo.databaze_potravin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import app.res.Id;
import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.activity.PromoActivity;
import cz.renrezo.databaze_potravin.common.AppEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native mode makes compress and getPixel work on real pixels, which the colour check at (5, 5)
 * needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoAndLocationTest extends AppTestBase {

    @Test
    public void aPromoShowsItsImageAndATapOpensItsLink() {
        // A 40 by 20 magenta PNG is encoded as Base64. Checking the width and one pixel proves
        // that this image was decoded, not merely that some drawable was shown.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        AppEnvironment.getInstance().setSelectedItem(Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));

        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class,
                PromoActivity.newIntent(RuntimeEnvironment.getApplication(), "https://food-database.example/promo", 7)).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) promo.findViewById(Id.iv_promo)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(Color.MAGENTA, shown.getPixel(5, 5));

        promo.findViewById(Id.iv_promo).performClick();
        assertEquals("https://food-database.example/promo", shadowOf(promo).getNextStartedActivity().getDataString());
        assertTrue(promo.isFinishing());

        // "A" gives no usable image, so the second promo, with another id, must close itself at
        // once.
        AppEnvironment.getInstance().setSelectedItem("A");
        PromoActivity broken = Robolectric.buildActivity(PromoActivity.class,
                PromoActivity.newIntent(RuntimeEnvironment.getApplication(), "https://food-database.example/promo", 8)).setup().get();
        assertTrue("a broken image closes the screen", broken.isFinishing());
    }

    @Test
    public void withoutPlayServicesTheLocationEndsInTheToast() {
        MainActivity main = startApp();
        // No Play services exist in this run, so the call ends in the toast and the activity stays
        // open.
        main.connectApiClient();
        assertEquals("Google Play services are missing.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
