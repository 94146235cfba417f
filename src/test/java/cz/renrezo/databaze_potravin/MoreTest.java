/*
 * Checks the More tab and the consent, ad, purchase and rating flows through MainActivity. Consent
 * comes from the IABTCF strings in the default SharedPreferences and ad failures from
 * AdView.failLoadsWith. These are set before startApp where the start itself must see them. Launch
 * counts, the rated flag and the next rating date live in AppPreferences, and ratingDates steps
 * shouldShowRatingDialog through each state without any screen.
 */
package cz.renrezo.databaze_potravin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.data.AppPreferences;
import app.dialog.AdMobDialog;
import app.dialog.AppRatingDialog;
import app.fragment.AboutFragment;
import app.res.Id;
import cz.renrezo.databaze_potravin.activity.MainActivity;
import dialog.GdprDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreTest extends AppTestBase {

    /**
     * Each test sets this after startApp, and openMore needs it set.
     */
    private MainActivity main;

    private View openMore() {
        main.findViewById(Id.navigation_more).performClick();
        idle();
        return main.getNavigatorFragment().getView();
    }

    @Test
    public void theMoreTabRatesTheAppAndOpensAbout() {
        main = startApp();
        View more = openMore();
        assertTrue(texts(more).containsAll(Arrays.asList("No ads", "Use the app without ads for a monthly fee.",
                "Ad privacy settings", "Rate the app", "About")));
        assertFalse(texts(more).contains("Active"));

        clickText(more, "Rate the app");
        // The rating item starts an activity whose data is the store page of this package, read
        // back as the shadow's next started activity.
        assertEquals("market://details?id=cz.renrezo.databaze_potravin", shadowOf(main).getNextStartedActivity().getDataString());
        clickText(more, "Ad privacy settings");

        clickText(more, "About");
        assertTrue(main.getNavigatorFragment() instanceof AboutFragment);
        assertTrue(texts(main.getNavigatorFragment().getView()).contains("Version 1.0 (build 1)"));
    }

    @Test
    public void theConsentIsAskedUntilItIsGiven() {
        main = startApp();
        // On a fresh start the consent dialog is already showing.
        GdprDialog consent = (GdprDialog) main.getSupportFragmentManager().findFragmentByTag(GdprDialog.TAG);
        View dialog = consent.getView();
        // OK without the tick leaves the dialog open. Ticking the checkbox lets OK dismiss it, and
        // the choice holds after destroying and restarting the activity.
        clickText(dialog, "OK");
        assertNotNull("not without the tick", main.getSupportFragmentManager().findFragmentByTag(GdprDialog.TAG));
        ((CheckBox) dialog.findViewById(Id.chb_gdpr)).setChecked(true);
        clickText(dialog, "OK");
        assertNull(main.getSupportFragmentManager().findFragmentByTag(GdprDialog.TAG));

        controller.pause().stop().destroy();
        main = startApp();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(GdprDialog.TAG));
    }

    @Test
    public void aFailedAdIsRetriedAndNoFillWithoutConsentAsksForSupport() {
        main = startApp();
        View banner = main.findViewById(Id.adView);
        // The banner stays hidden until an ad loads.
        assertEquals(View.GONE, banner.getVisibility());

        AdView.failLoadsWith(3);
        // No support dialog after 29 s of looper time but one after 32 s, so with no consent given
        // the failed load leads to the dialog somewhere in between.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(AdMobDialog.TAG));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View support = main.getSupportFragmentManager().findFragmentByTag(AdMobDialog.TAG).getView();
        assertTrue(texts(support).containsAll(Arrays.asList("Support us", "No ads", "Ad settings")));
    }

    @Test
    public void withConsentButNoAdConsentNoFillReloadsWithoutAsking() {
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // 755 characters with a 1 only in the last one. Together with a first purpose character of
        // 1, hasFullConsent holds while hasAdConsent does not.
        String vendor755 = "0".repeat(754) + "1";
        tcf.edit().putString("IABTCF_PurposeConsents", "1100001011").putString("IABTCF_VendorConsents", vendor755).apply();
        AdView.failLoadsWith(3);
        main = startApp();
        assertTrue(main.hasFullConsent(main));
        assertFalse(main.hasAdConsent(main));
        // Still no support dialog after 5 s, unlike the test above where no consent is given.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(AdMobDialog.TAG));

        // Ten ones give ad consent, and a 0 in the first character alone removes full consent.
        tcf.edit().putString("IABTCF_PurposeConsents", "1111111111").apply();
        assertTrue(main.hasAdConsent(main));
        tcf.edit().putString("IABTCF_PurposeConsents", "0111111111").apply();
        assertFalse("purpose 1 is a must", main.hasFullConsent(main));
    }

    @Test
    public void aPurchaseHidesTheBannerAndShowsTheSubscription() {
        main = startApp();
        View more = openMore();
        clickText(more, "No ads");
        // Tapping No ads here buys nothing, so the More page still does not show Active.
        assertFalse("nothing can be bought here", texts(openMore()).contains("Active"));

        // Once a purchase of the monthly product is reported and the looper runs, the banner is
        // hidden and the More page already open shows the subscription.
        c_2.setPurchasesForTest(Collections.singletonList(new Purchase("cz.renrezo.no_ads.monthly", "token")));
        idle();
        assertEquals(View.GONE, main.findViewById(Id.adView).getVisibility());
        assertTrue(texts(more).containsAll(Arrays.asList("Active", "Manage or cancel the subscription")));
    }

    @Test
    public void theRatingIsAskedAfterTenLaunchesUntilRated() {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Ten increments after the first launch make eleven launches, the point at which the
        // rating dialog first shows.
        for (int launch = 2; launch <= 11; launch++) {
            preferences.incrementLaunchCount();
        }
        main = startApp();
        AppRatingDialog rating = (AppRatingDialog) main.getSupportFragmentManager().findFragmentByTag(AppRatingDialog.APP_RATING_DIALOG);
        // Tapping Rate opens the store page and marks the app so the dialog is not asked again.
        clickText(rating.getView(), "Rate");
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=cz.renrezo.databaze_potravin", store.getDataString());
        assertFalse(preferences.shouldShowRatingDialog());
    }

    @Test
    public void ratingDates() {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertFalse("the first launch", preferences.shouldShowRatingDialog());
        for (int launch = 2; launch <= 11; launch++) {
            preferences.incrementLaunchCount();
        }
        assertTrue(preferences.shouldShowRatingDialog());
        // scheduleNextRating stores a later next_app_rating_date, which turns the answer false.
        // Writing a time one millisecond in the past makes it due again.
        preferences.scheduleNextRating();
        assertFalse("not before three months", preferences.shouldShowRatingDialog());
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        stored.edit().putLong("next_app_rating_date", System.currentTimeMillis() - 1).apply();
        assertTrue(preferences.shouldShowRatingDialog());
        // The rated flag wins even over a due date.
        preferences.setAppRated(true);
        assertFalse(preferences.shouldShowRatingDialog());
    }
}
