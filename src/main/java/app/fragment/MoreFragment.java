/*
 * Connects each row of the screen to an action. Ad settings and the no-ads purchase go through
 * MoreCallbacks on the activity, rating goes through the activity's RatingListener, About opens by
 * navigation, and unsubscribing goes through the billing singleton. The host activity must
 * implement both interfaces, or the casts throw ClassCastException on tap.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.Id;
import app.res.Layout;
import app.res.StringIds;
import app.ui.BaseFragment;
import app.dialog.AppRatingDialog;
import callback.MoreCallbacks;
import cz.renrezo.databaze_potravin.billing.BillingClientLifecycle;

/**
 * Tab 4: the no-ads subscription, the ad privacy settings, rating the app and About.
 */
public class MoreFragment extends BaseFragment {

    /**
     * Product id used both for the subscription check and for opening subscription management.
     */
    private static final String NO_ADS_SKU = "cz.renrezo.no_ads.monthly";

    private View noAdsRow;
    private View noAdsActive;
    private View noAdsUnsubscribe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.fragment_more, container, false);
        noAdsRow = view.findViewById(Id.ll_no_ads);
        noAdsActive = view.findViewById(Id.tv_no_adds_active);
        noAdsUnsubscribe = view.findViewById(Id.tv_no_adds_unsub);
        view.findViewById(Id.tv_ads_settings).setOnClickListener(v -> callbacks().openAdsSettings());
        view.findViewById(Id.ll_rate_app).setOnClickListener(v -> ((AppRatingDialog.RatingListener) requireActivity()).onRatingAccepted());
        view.findViewById(Id.tv_about).setOnClickListener(v -> navigateTo(new AboutFragment()));
        noAdsUnsubscribe.setOnClickListener(v -> BillingClientLifecycle.getInstance().openSubscriptionManagement(requireContext(), NO_ADS_SKU));
        return view;
    }

    @Override
    protected Integer getTitleRes() {
        return StringIds.nav_drawer_more;
    }

    /**
     * Also called by the activity when a purchase arrives, so it shows the subscription's state.
     */
    @Override
    public void onResume() {
        super.onResume();
        trackScreen("MoreFragment");
        // The subscription state is read again on every resume and never cached in the fragment.
        boolean subscribed = BillingClientLifecycle.getInstance().isPurchased(NO_ADS_SKU);
        noAdsActive.setVisibility(subscribed ? View.VISIBLE : View.GONE);
        noAdsUnsubscribe.setVisibility(subscribed ? View.VISIBLE : View.GONE);
        // A subscribed user gets no purchase action. Setting a non-null listener makes a view
        // clickable, so setClickable must come after this line.
        noAdsRow.setOnClickListener(subscribed ? null : v -> callbacks().purchaseNoAds());
        noAdsRow.setClickable(!subscribed);
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        // Reuses onResume so unhiding the tab also refreshes the subscription rows and records the
        // screen.
        onResume();
    }

    private MoreCallbacks callbacks() {
        return (MoreCallbacks) requireActivity();
    }
}
