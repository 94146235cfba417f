/*
 * Hosts the app's five bottom-navigation tabs in a FragNavController and runs the flows around
 * them: barcode scanning behind the camera permission, the new-product dialogs and their queued
 * upload, a banner ad gated by IAB TCF consent and a no-ads subscription, and a hint banner under
 * the toolbar. Tab taps reach navigator.switchTab, and history-driven tab changes come back
 * through selectNavItem, so both sides share one index mapping. Ads go from onConnectionChanged to
 * requestAd, which refreshes consent through the User Messaging Platform and calls loadAds. Load
 * failures either queue one 30-second retry on adHandler or open the support dialog. A scan stores
 * mProductId first, and the result feeds openNewProductDialog and later showProductDialog or
 * onProductSubmit, which schedule the send.
 */
package cz.renrezo.databaze_potravin.activity;

import app.dialog.AddProductDialog;
import app.dialog.AdMobDialog;
import app.dialog.AllergensInfoDialog;
import app.dialog.AppRatingDialog;
import app.dialog.CameraPermissionDialog;
import dialog.GdprDialog;
import dialog.ProductDialog;
import app.dialog.SendProductErrorDialog;
import app.dialog.SendProductSuccessDialog;

import app.fragment.AdditivesFragment;
import app.fragment.AllergensFragment;
import app.fragment.CategoriesFragment;
import app.fragment.MoreFragment;
import app.fragment.ScanForSearchProductFragment;

import callback.BackPressListener;
import callback.FragmentHost;
import callback.KeyHandler;
import callback.MoreCallbacks;

import app.util.AppUtils;
import util.ConnectivityReceiver;

import app.data.AdditiveCache;
import app.data.AppPreferences;
import app.data.ProductSendScheduler;

import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.Id;
import app.res.Layout;
import app.res.StringIds;

import app.ui2.LocationSettingsActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;

import timber.log.Timber;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ncapdevi.fragnav.FragNavController;
import com.ncapdevi.fragnav.FragNavTransactionOptions;
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy;

import cz.renrezo.databaze_potravin.billing.BillingClientLifecycle;
import cz.renrezo.databaze_potravin.common.AppEnvironment;
import cz.renrezo.databaze_potravin.common.SendProductWorker;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the listener for several sources at once: product and rating dialogs, additive-cache
 * events (forwarded to a visible AdditivesFragment), bottom navigation, the navigator's
 * root-fragment factory, connectivity broadcasts and the More tab's callbacks.
 */
public class MainActivity
        extends LocationSettingsActivity
        implements ProductDialog.ProductDialogListener, AdditiveCache.AdditiveCacheListener, NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener, FragNavController.RootFragmentListener, FragmentHost, ConnectivityReceiver.ConnectivityListener, MoreCallbacks, AppRatingDialog.RatingListener {

    private BottomNavigationView navigation;
    private ConnectivityReceiver connectivityReceiver;
    private FloatingActionButton fab;

    /**
     * Holds the most recent add-product dialog and stays null until openNewProductDialog first
     * runs. It is dismissed when a product is queued, and onActivityResult forwards photo results
     * for request code 90 to it.
     */
    public AddProductDialog addProductDialog;

    /**
     * The hint views stay null until initializeHint finds them in a hosted fragment's view, so
     * showHint and hideHint do nothing before then. hintArrow is created there and attached to the
     * window's root view.
     */
    private RelativeLayout hintLayout;
    private ImageView hintArrow;
    private TextView hintText;
    private ImageButton hintCancel;
    /**
     * Together with mHintType, remembers the hint last shown so initializeHint can show it again
     * when a new fragment view supplies the hint views.
     */
    private String hintMessage;

    private AppEnvironment appEnvironment;

    /**
     * Kept so showSupportDialog can tell whether a support dialog is still on screen and avoid
     * stacking a second one.
     */
    private AdMobDialog consentDialog;
    private ConsentForm consentForm;

    /**
     * Null until the first requestAd. Whether it is null decides if requestAd asks for a consent
     * info update or only reloads the consent form.
     */
    private ConsentInformation consentInformation;

    /**
     * Created in onCreate and used by navigation, back handling and dialogs. Its tab indices 0 to
     * 4 must match getRootFragment, onNavigationItemSelected and selectNavItem.
     */
    private FragNavController navigator;

    /**
     * Product id for the current scan. Both -1 and null count as no existing product when the
     * success dialog decides whether to pop a screen. It is stored before the permission request
     * because the result arrives later in onRequestPermissionsResult. mLocate is stored for the
     * same reason.
     */
    private Long mProductId = -1L;
    private boolean mLocate = false;

    /**
     * loadAds and showSupportDialog use it without a null check. It is paused, resumed and
     * destroyed along with the activity.
     */
    private AdView adView;

    private BillingClientLifecycle billingLifecycle;

    /**
     * 0 means no hint. showHint ignores type 0, and hideHint always resets the value to 0.
     */
    private int mHintType = 0;

    /**
     * Created lazily by scheduleAd. Because each post is preceded by cancelAd, it holds at most
     * one pending ad retry.
     */
    private Handler adHandler = null;

    /**
     * Set by hosted screens. The key handler and the back handler each get the first chance at
     * their events before the default handling.
     */
    private KeyHandler keyHandler;
    private BackPressListener backHandler;

    /**
     * Keeps the send-failure dialog to at most one showing per activity instance, however many
     * times the work status list is emitted.
     */
    private boolean mFailedNotificationShowed = false;
    /**
     * Guards MobileAds.initialize so it runs once per activity instance. loadAds is synchronized
     * around this flag.
     */
    private boolean adsInitialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_main);
        appEnvironment = AppEnvironment.getInstance();
        fab = findViewById(Id.fab);
        fab.setOnClickListener(view -> onFabClick(view));

        navigation = findViewById(Id.bottom_nav_view);

        // The billing singleton is registered as a lifecycle observer, so it follows this
        // activity's lifecycle.
        billingLifecycle = BillingClientLifecycle.getInstance();
        getLifecycle().addObserver(billingLifecycle);

        // Tab indices 0 to 4 must stay in the same order in getRootFragment(),
        // onNavigationItemSelected and selectNavItem, and getNumberOfRootFragments() must return
        // their count.
        navigator = new FragNavController(getSupportFragmentManager(), Id.nav_host_container);
        navigator.setRootFragmentListener(this);
        // With eager creation off, a tab's root fragment is built by getRootFragment only when
        // that tab is first shown.
        navigator.setCreateEager(false);
        navigator.setFragNavLogger((msg, err) -> logError(msg, err));
        navigator.setFragmentHideStrategy(FragNavController.HIDE);
        // When back navigation returns to an earlier tab, the history strategy calls selectNavItem
        // so the bottom bar highlights the same tab.
        navigator.setNavigationStrategy(new UniqueTabHistoryStrategy((index, behavior) -> selectNavItem(index, behavior)));

        // The start tab depends on connectivity: tab 0 (categories) online, tab 1 (additives)
        // offline. The menu item is checked by hand here because the selection listeners are
        // attached only below, so checking it does not trigger switchTab.
        if (AppUtils.isNetworkConnected(this)) {
            navigator.initialize(0, savedInstanceState);
            navigation.getMenu().getItem(0).setChecked(true);
        } else {
            navigator.initialize(1, savedInstanceState);
            navigation.getMenu().getItem(1).setChecked(true);
        }

        navigation.setOnItemSelectedListener(this);
        navigation.setOnItemReselectedListener(this);

        adView = findViewById(Id.adView);
        // Any failure hides the banner. For error code 3, missing full consent opens the support
        // dialog. Full consent without ad consent cancels the pending retry and reloads, and
        // loadAds then adds the non-personalized extra. Full and ad consent together do nothing.
        // Every other code queues a retry after 30 seconds.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                adView.setVisibility(View.GONE);
                if (error.getCode() == 3) {
                    if (!hasFullConsent(MainActivity.this)) {
                        showSupportDialog();
                    } else {
                        if (!hasAdConsent(MainActivity.this)) {
                            cancelAd();
                            loadAds();
                        }
                    }
                } else {
                    scheduleAd();
                }
                Timber.e("onAdFailedToLoad: %d", error.getCode());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Timber.d("onAddLoaded");
                cancelAd();
                // A loaded ad clears any pending retry. It becomes visible only while the no-ads
                // subscription is not purchased.
                adView.setVisibility(billingLifecycle.isPurchased("cz.renrezo.no_ads.monthly") ? View.GONE : View.VISIBLE);
            }
        });

        // The GDPR dialog is added on every creation until the preferences record that consent was
        // given. commitAllowingStateLoss lets the add go through even after state has been saved.
        if (!getAppPreferences().isConsentGiven()) {
            GdprDialog dialog = GdprDialog.newInstance();
            getSupportFragmentManager().beginTransaction().add(dialog, GdprDialog.TAG).commitAllowingStateLoss();
        }

        // Observes the send-product work by tag. Each emission goes to onSendWorkInfo, which shows
        // either the failure dialog or, possibly, the rating dialog.
        WorkManager.getInstance(this).getWorkInfosByTagLiveData(SendProductWorker.class.getName()).observe(this, workStatusList -> onSendWorkInfo(workStatusList));

        billingLifecycle.purchaseEvent.observe(this, purchases -> onPurchasesChanged(purchases));
        // A billing flow has to be launched from an activity, so the billing singleton emits the
        // flow parameters here and launchBillingFlow hands them back together with this activity.
        billingLifecycle.billingFlowEvent.observe(this, params -> launchBillingFlow(params));
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The registered key handler sees the key first. Only when it returns false does the
        // default activity handling run.
        return keyHandler != null ? keyHandler.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNavigationItemReselected(MenuItem item) {
        // Tapping the current tab again clears that tab's stack back to its root fragment.
        navigator.clearStack();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // While finishing, the selection is refused by returning false, so the bar does not change
        // and no tab switch happens.
        if (isFinishing()) {
            return false;
        }
        int itemId = item.getItemId();
        // Maps menu ids to tab indices in the same order as getRootFragment. Unknown ids return
        // false and leave the selection unchanged.
        if (itemId == Id.navigation_categories) {
            navigator.switchTab(0);
            return true;
        } else if (itemId == Id.navigation_chemicals) {
            navigator.switchTab(1);
            return true;
        } else if (itemId == Id.navigation_scanner) {
            navigator.switchTab(2);
            return true;
        } else if (itemId == Id.navigation_allergens) {
            navigator.switchTab(3);
            return true;
        } else if (itemId == Id.navigation_more) {
            navigator.switchTab(4);
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button goes through closeScreen, so it follows the same back chain as
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The receiver is unregistered here and registered again in onResume, so connectivity
        // callbacks arrive only while the activity is in the foreground.
        unregisterConnectivityReceiver();
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 89 is the one used by startScanWithPermission. The scanner starts only when
        // the CAMERA entry is granted, using the stored mLocate. In every other case, including an
        // empty result from an interrupted request, the explanation dialog is posted after 100 ms
        // instead.
        if (requestCode == 89) {
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (!startScanner(mLocate)) {
                            Toast.makeText(this, getString(StringIds.scan_activity_no_camera), Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                }
            }
            new Handler().postDelayed(this::showCameraPermissionDialog, 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // The receiver is created once and reused, while registration repeats on every resume to
        // pair with the unregister in onPause.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            connectivityReceiver.setListener(this);
        }
        registerConnectivityReceiver();
        appEnvironment.setContext(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the navigator's tab stacks into the same bundle that onCreate later passes to
        // navigator.initialize, so the tabs come back after recreation.
        if (navigator != null) {
            navigator.onSaveInstanceState(outState);
        }
    }

    /**
     * Number of tabs; it matches cases 0 to 4 in getRootFragment().
     */
    @Override
    public int getNumberOfRootFragments() {
        return 5;
    }

    @Override
    public Fragment getRootFragment(int position) {
        // Returns a new fragment on each call. The navigator calls it lazily per tab, and any
        // position outside 0 to 4 yields null.
        switch (position) {
            case 0:
                return new CategoriesFragment();

            case 1:
                return new AdditivesFragment();
            case 2:
                return new ScanForSearchProductFragment();
            case 3:
                return new AllergensFragment();
            case 4:
                return new MoreFragment();
        }
        return null;
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Pushes onto the current tab's stack. closeScreen later pops it with the back key.
        navigator.pushFragment(fragment);
    }

    /**
     * This callback and the five after it forward additive-cache events only when the first
     * visible fragment is an AdditivesFragment. Otherwise the event is dropped.
     */
    @Override
    public void onEmpty() {
        Fragment fragment = getVisibleFragment();
        if (fragment instanceof AdditivesFragment) {
            ((AdditivesFragment) fragment).onEmpty();
        }
    }

    @Override
    public void onLoading() {
        Fragment fragment = getVisibleFragment();
        if (fragment instanceof AdditivesFragment) {
            ((AdditivesFragment) fragment).onLoading();
        }
    }

    @Override
    public void onLoaded() {
        Fragment fragment = getVisibleFragment();
        if (fragment instanceof AdditivesFragment) {
            ((AdditivesFragment) fragment).onLoaded();
        }
    }

    @Override
    public void onUpdateNeeded() {
        Fragment fragment = getVisibleFragment();
        if (fragment instanceof AdditivesFragment) {
            ((AdditivesFragment) fragment).onUpdateNeeded();
        }
    }

    @Override
    public void onUpdateDone() {
        Fragment fragment = getVisibleFragment();
        if (fragment instanceof AdditivesFragment) {
            ((AdditivesFragment) fragment).onUpdateDone();
        }
    }

    @Override
    public void onCompleted() {
        Fragment fragment = getVisibleFragment();
        if (fragment instanceof AdditivesFragment) {
            ((AdditivesFragment) fragment).onCompleted();
        }
    }

    /**
     * Replaces any earlier handler, and passing null removes it. closeScreen asks this handler
     * first.
     */
    public void setBackHandler(BackPressListener backHandler) {
        this.backHandler = backHandler;
    }

    @Override
    public void purchaseNoAds() {
        // The purchase result comes back through billingLifecycle.purchaseEvent, which is observed
        // in onCreate and handled by onPurchasesChanged.
        billingLifecycle.startPurchase("cz.renrezo.no_ads.monthly");
    }

    public void setKeyHandler(KeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }

    /**
     * Only a regained connection does anything: without the subscription it clears the pending
     * retry and starts a fresh consent and ad request, and with it the banner is hidden. Losing
     * the connection is only logged.
     */
    @Override
    public void onConnectionChanged(boolean value) {
        Timber.d("On connection changed: %b", value);
        if (value) {
            if (billingLifecycle != null && adView != null) {
                if (!billingLifecycle.isPurchased("cz.renrezo.no_ads.monthly")) {
                    cancelAd();
                    requestAd();
                } else {
                    adView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Expects a fragment view that contains the hint, hint text and cancel views. If any one is
     * missing, nothing is set up. The arrow is a separate view added to the window's root view and
     * kept invisible until showHint reveals it.
     */
    public void initializeHint(View view) {
        hintLayout = view.findViewById(Id.hint);
        hintText = view.findViewById(Id.tv_hint);
        hintCancel = view.findViewById(Id.iv_cancel_hint);
        if (hintLayout != null && hintText != null && hintCancel != null) {
            ViewGroup root = (ViewGroup) this.getWindow().getDecorView().getRootView();
            hintArrow = new ImageView(root.getContext());
            hintArrow.setImageResource(DrawableIds.action_bar_arrow);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            hintArrow.setLayoutParams(params);
            root.addView(hintArrow);
            hintArrow.setVisibility(View.INVISIBLE);
            hintLayout.setOnClickListener(v -> onHintClick(v));
            // Runs once, after the first layout, and then removes itself. It places the arrow with
            // padding: 60dp from the left, and a top of action bar height plus status bar height
            // minus arrow height. For example, 168 + 72 - 48 gives 192 px, which puts the arrow's
            // bottom at the action bar's bottom.
            getHintArrowView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getHintArrowView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    getHintArrowView().setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()), (getSupportActionBar() != null ? getSupportActionBar().getHeight() : 0) + getStatusBarHeight() - getHintArrowView().getHeight(), 0, 0);
                }
            });

            hintCancel.setOnClickListener(v -> onHintCancelClick(v));
            // The first child of the hint layout must be an ImageButton. It gets 8dp plus the
            // toolbar's right padding on both sides and 10dp above and below.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            ((ImageButton) hintLayout.getChildAt(0)).setPadding(getToolbarView().getPaddingRight() + left, top, left + getToolbarView().getPaddingRight(), top);
            // Re-shows the remembered hint on the newly found views. When mHintType is 0, nothing
            // is shown.
            showHint(mHintType, hintMessage, true);
        }
    }

    /**
     * Returns true only when the banner is newly revealed. That needs a non-zero type, the
     * database reporting that hint as enabled, and the layout present and GONE. If the banner is
     * already visible, only the text and the remembered type change, and the method returns false.
     */
    public boolean showHint(int type, String message, boolean showArrow) {
        if (type != 0) {
            if (appEnvironment.getDatabase().isHintEnabled(type) && hintLayout != null && hintLayout.getVisibility() == View.GONE) {
                hintLayout.setVisibility(View.VISIBLE);
                hintArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);

                int height = getResources().getDimensionPixelOffset(DimenRes.line_height_large);
                // Starts the banner one banner-height above its place, using line_height_large
                // while it is not yet laid out (height 0). It then slides down to 0 while the
                // arrow fades in over 350 ms.
                hintLayout.setTranslationY(-(hintLayout.getHeight() != 0 ? hintLayout.getHeight() : height));
                hintArrow.setAlpha(0);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(
                        ObjectAnimator.ofFloat(hintLayout, View.TRANSLATION_Y, 0),
                        ObjectAnimator.ofFloat(hintArrow, View.ALPHA, 1)
                );
                animSet.setDuration(350);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                animSet.start();
                hintText.setText(message);
                mHintType = type;
                hintMessage = message;
                return true;
            }

            if (hintLayout != null && hintLayout.getVisibility() == View.VISIBLE) {
                hintText.setText(message);
                mHintType = type;
                hintMessage = message;
            }
        }
        return false;
    }

    /**
     * The views become GONE only when the 250 ms animation ends, so a showHint call during that
     * time sees VISIBLE and only swaps the text. mHintType is reset to 0 even when no hint was
     * visible.
     */
    public void hideHint(boolean animate) {
        if (hintLayout != null && hintLayout.getVisibility() == View.VISIBLE) {
            AnimatorSet animSet = new AnimatorSet();
            int defaultHeight = getResources().getDimensionPixelOffset(DimenRes.line_height_large);
            hintArrow.setAlpha(1);
            if (animate) {
                animSet.playTogether(
                        ObjectAnimator.ofFloat(hintLayout, View.TRANSLATION_Y, -(hintLayout.getHeight() != 0 ? hintLayout.getHeight() : defaultHeight)),
                        ObjectAnimator.ofFloat(hintArrow, View.ALPHA, 0)
                );
                animSet.setDuration(250);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hintLayout.setVisibility(View.GONE);
                        hintArrow.setVisibility(View.GONE);
                    }
                });
                animSet.start();
            } else {
                hintLayout.setVisibility(View.GONE);
                hintArrow.setVisibility(View.GONE);
            }
        }
        mHintType = 0;
    }

    public void onHintShown(int hintType) {
    }

    public void onHintCancelled(int hintType) {
    }

    public void openNewProductDialog(String code, String imagePath, Long productId) {

        // Refuses to start when external storage is not mounted or has under 40,000,000 bytes
        // free, and shows an error dialog instead.
        if (!AppUtils.isExternalStorageMounted() || AppUtils.getAvailableExternalStorageBytes() < 40000000) {
            AllergensInfoDialog dialog = AllergensInfoDialog.newInstance(getString(StringIds.dialog_error), getString(StringIds.dialog_storage_exceed));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialog, AllergensInfoDialog.TAG);
            transaction.commitAllowingStateLoss();
            return;
        }

        // Each dialog gets its own working directory named from a millisecond suffix, for example
        // new_product_12345 for suffix _12345. The add-product dialog receives the same suffix.
        String suffix = "_" + System.currentTimeMillis();
        File dir = new File(getExternalFilesDir(null) + "/new_product" + suffix);
        File dirDst = AppUtils.renameWithSuffix(dir);

        AppUtils.deleteRecursively(dirDst);
        AppUtils.createDirectoryIfMissing(getExternalFilesDir(null) + "/new_product" + suffix + "/");
        addProductDialog = AddProductDialog.newInstance(code, imagePath, productId, suffix);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(addProductDialog, AddProductDialog.ADD_PRODUCT_DIALOG);
        transaction.commitAllowingStateLoss();

    }

    /**
     * ProductDialog appears only while the GDPR dialog has not been shown and the e-mail is
     * non-empty. Otherwise the product is queued at once with the stored newsletter choice.
     */
    public void showProductDialog(View view, String ean, String email, Long productId, String timestamp) {
        // The skip path uses this productId argument. The ProductDialog path continues in
        // onProductSubmit, which uses the field mProductId.
        boolean skipNewsletterDialog = AppPreferences.getInstance(this).isGdprDialogShown() || (email == null || email.isEmpty());
        if (skipNewsletterDialog) {
            if (addProductDialog != null) {
                addProductDialog.dismiss();
            }
            ProductSendScheduler.getInstance().scheduleSend(this, ean, email, productId, AppPreferences.getInstance(this).isNewsletterChecked(), timestamp);
            // When there is no existing product (null or -1), the success dialog also pops the
            // current screen.
            showSendSuccessDialog(productId == null || productId == -1);
        } else {
            ProductDialog dialog = ProductDialog.newInstance(ean, email, timestamp);
            dialog.setListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(dialog, ProductDialog.TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onProductSubmit(String ean, String email, Boolean newsletter, String timestamp) {
        if (addProductDialog != null) {
            addProductDialog.dismiss();
        }
        // Marks the GDPR dialog as shown, so later calls to showProductDialog skip ProductDialog
        // and reuse the stored newsletter choice.
        AppPreferences.getInstance(this).setGdprDialogShown();
        ProductSendScheduler.getInstance().scheduleSend(this, ean, email, mProductId, newsletter, timestamp);
        showSendSuccessDialog(mProductId == null || mProductId == -1);
    }

    @Override
    public void onRatingAccepted() {
        final String appPackageName = getPackageName();
        // Tries the store app's market: URI first. If no activity handles it, it falls back to the
        // web store page.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void startScanWithPermission(Long productId, boolean scanLocation) {
        mProductId = productId;
        mLocate = scanLocation;
        // Without the permission, the request uses code 89, and the flow continues in
        // onRequestPermissionsResult with the stored fields.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 89);
        } else {
            if (!startScanner(scanLocation)) {
                Toast.makeText(this, getString(StringIds.scan_activity_no_camera), Toast.LENGTH_LONG).show();
            }
        }
    }

    public Fragment getNavigatorFragment() {
        return navigator != null ? navigator.getCurrentFrag() : null;
    }

    /**
     * Shows the consent form regardless of the current consent status.
     */
    @Override
    public void openAdsSettings() {
        requestConsent(true);
    }

    protected void unregisterConnectivityReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Here that exception is only logged.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e) {
            Timber.e(e);
        }
    }

    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Uses camera id 0 when hasCamera reports one, otherwise -1 when any camera exists. It returns
     * false only when there is no camera at all, and both callers then show a toast.
     */
    private boolean startScanner(boolean locate) {
        if (AppUtils.hasCamera(this)) {
            openProductEditor(0, locate);
            return true;
        } else if (AppUtils.hasAnyCamera(this)) {
            openProductEditor(-1, locate);
            return true;
        } else {
            return false;
        }
    }

    private void openProductEditor(int cameraId, boolean locate) {
        // Launches the scan with the app's own capture activity, limited to product code formats.
        // A barcode image is kept so the result can carry an image path. The result returns to
        // onActivityResult under IntentIntegrator.REQUEST_CODE.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCameraId(cameraId);
        integrator.setCaptureActivity(ScanForAddEditProductActivity.class);
        integrator.setOrientationLocked(true);
        integrator.setBeepEnabled(true);
        integrator.setPrompt("");
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan(IntentIntegrator.PRODUCT_CODE_TYPES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK opens the new-product dialog with the scanned code and image path. Result code
        // 9004 opens it with both null. Any other result, such as a cancel, does nothing. Request
        // code 90 either restores or deletes the add dialog's temporary photo.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            String code;
            String imagePath;
            if (resultCode == RESULT_OK) {
                code = data.getStringExtra("SCAN_RESULT");
                imagePath = data.getStringExtra("SCAN_RESULT_IMAGE_PATH");
            } else if (resultCode == 9004) {
                code = null;
                imagePath = null;
            } else {
                return;
            }
            openNewProductDialog(code, imagePath, mProductId);
        } else if (requestCode == 90) {
            if (resultCode == RESULT_OK) {
                if (addProductDialog != null) {
                    addProductDialog.restorePhoto();
                }
            } else {
                if (addProductDialog != null) {
                    addProductDialog.deleteTempPhoto();
                }
            }
        }
    }

    private void onFabClick(View view) {
        // The FAB scans with the stored mProductId (initially -1) and without the location flag.
        startScanWithPermission(mProductId, false);
    }

    private void onHintClick(View view) {
        // The hint type is disabled before hideHint runs, because hideHint resets mHintType to 0.
        // The same order is kept in onHintCancelClick.
        appEnvironment.getDatabase().disableHint(mHintType);
        onHintShown(mHintType);
        hideHint(true);
    }

    private void onHintCancelClick(View view) {
        appEnvironment.getDatabase().disableHint(mHintType);
        onHintCancelled(mHintType);
        hideHint(true);
    }

    private void onConsentLoaded() {
        // The consent form is loaded only when the platform reports one as available. Otherwise
        // nothing follows from the update.
        if (consentInformation.isConsentFormAvailable()) {
            requestConsent(false);
        }
    }

    private static void logConsentError(FormError error) {
        Timber.d(error.getMessage());
    }

    private void onConsentShown(FormError error) {
        // After a forced form closes, the form is loaded again without forcing, so the new status
        // decides between showing it, loading ads and the support dialog.
        requestConsent(false);
    }

    private void onConsentDismissed(FormError error) {
        requestConsent(false);
    }

    private void handleConsentForm(boolean forceShow, ConsentForm form) {
        consentForm = form;
        // A forced show ignores the consent status. It comes from openAdsSettings or from the
        // negative button of the support dialog.
        if (forceShow) {
            form.show(this, (error) -> onConsentShown(error));
        } else {
            // 1 and 3 mean no form is needed, 2 means the form has to be shown
            // Read from the platform: consentInformation is only made once an ad was requested.
            switch (UserMessagingPlatform.getConsentInformation(this).getConsentStatus()) {
                // Any other status value matches no case, and nothing happens.
                case 2:
                    consentForm.show(this, error -> onConsentDismissed(error));
                    break;
                case 3:
                case 1:
                    if (hasFullConsent(this)) {
                        loadAds();
                    } else {
                        showSupportDialog();
                    }
                    break;

            }
        }
    }

    private static void logConsentLoadFailure(FormError error) {
        Timber.d("OnConsentFormLoadFailureListener: %s", error.getMessage());
    }

    synchronized private void loadAds() {
        if (!adsInitialized) {
            adsInitialized = true;
            MobileAds.initialize(this, initializationStatus -> logAdMobInit(initializationStatus));
        }
        // Without ad consent, the request carries the AdMob adapter's npa extra, so ads still load
        // in non-personalized form.
        AdRequest.Builder builder = new AdRequest.Builder();
        boolean hasConsentForAds = hasAdConsent(this);
        if (!hasConsentForAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adView.loadAd(builder.build());
    }

    private static void logError(String msg, Throwable err) {
        Timber.e(err, msg);
    }

    private static void logAdMobInit(InitializationStatus initializationStatus) {
        Timber.d("AdMob init: %s", initializationStatus.toString());
    }

    /**
     * Called by the tab history strategy. Setting the selected item also runs
     * onNavigationItemSelected, which switches the navigator to the same index, so the bar and the
     * stacks stay in step.
     */
    private void selectNavItem(int index, FragNavTransactionOptions behavior) {
        if (isFinishing()) {
            return;
        }
        switch (index) {
            case 0:
                navigation.setSelectedItemId(Id.navigation_categories);
                break;
            case 1:
                navigation.setSelectedItemId(Id.navigation_chemicals);
                break;
            case 2:
                navigation.setSelectedItemId(Id.navigation_scanner);
                break;
            case 3:
                navigation.setSelectedItemId(Id.navigation_allergens);
                break;
            case 4:
                navigation.setSelectedItemId(Id.navigation_more);
                break;
        }
    }

    private void onSendWorkInfo(List<WorkInfo> workStatusList) {
        if (workStatusList != null) {
            for (WorkInfo workStatus : workStatusList) {
                boolean workFinished = workStatus.getState().isFinished();
                // Fires when unfinished work has a run attempt count that is a positive multiple
                // of 5. For example, counts 5 and 10 match and 3 does not. Only the first match
                // per activity instance logs to Crashlytics and shows the error dialog, and the
                // early return then skips the rating dialog.
                if (!workFinished && (workStatus.getRunAttemptCount() > 0 && workStatus.getRunAttemptCount() % 5 == 0) && !mFailedNotificationShowed && !isFinishing()) {
                    mFailedNotificationShowed = true;
                    FirebaseCrashlytics.getInstance().log(String.format(Locale.getDefault(), "Send new product failed %d times.", workStatus.getRunAttemptCount()));
                    SendProductErrorDialog dialog = SendProductErrorDialog.newInstance();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(dialog, SendProductErrorDialog.TAG);
                    transaction.commitAllowingStateLoss();
                    return;
                }
            }
        }
        // Reached on every emission without a new failure dialog, including a null list.
        // AppPreferences decides whether the rating dialog actually appears.
        showRatingDialog();
    }

    private void onPurchasesChanged(List purchases) {
        // While the subscription is active, a current More tab is refreshed by calling its
        // onResume directly, and the banner is hidden.
        if (purchases != null && billingLifecycle.isPurchased("cz.renrezo.no_ads.monthly")) {
            Fragment fragment = navigator.getCurrentFrag();
            if (fragment instanceof MoreFragment) {
                fragment.onResume();
            }
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    private void launchBillingFlow(com.android.billingclient.api.g params) {
        // Passes this activity along with the params to the billing singleton.
        billingLifecycle.launchBillingFlow(this, params);
    }

    private void showRatingDialog() {
        AppPreferences prefs = AppPreferences.getInstance(this);
        // Shown only when the preferences allow it and the activity is not finishing. This
        // activity is the listener, so accepting opens the store through onRatingAccepted.
        if (prefs.shouldShowRatingDialog() && !isFinishing()) {
            AppRatingDialog ratingDialog = AppRatingDialog.newInstance();
            ratingDialog.setRatingListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(ratingDialog, AppRatingDialog.APP_RATING_DIALOG);
            transaction.commitAllowingStateLoss();
        }
    }

    private void showCameraPermissionDialog() {
        CameraPermissionDialog dialog = CameraPermissionDialog.newInstance();
        dialog.show(this.getSupportFragmentManager(), CameraPermissionDialog.CAM_PERM_DIALOG);
    }

    /**
     * Runs when the 30-second retry fires. Finishing and the subscription are checked again at
     * that moment, because either may have changed during the delay.
     */
    private void reloadAdIfNeeded() {
        if (isFinishing()) {
            return;
        }
        if (billingLifecycle != null) {
            boolean shouldReloadAd = !billingLifecycle.isPurchased("cz.renrezo.no_ads.monthly");
            if (shouldReloadAd) {
                requestAd();
            }
        }
    }

    /**
     * The first call creates consentInformation and requests consent info; later calls re-check
     * consent. loadAds runs at once either way, without waiting for the consent result.
     */
    private void requestAd() {
        Timber.d("loadAd");
        if (adView != null) {
            ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
            if (consentInformation == null) {
                consentInformation = UserMessagingPlatform.getConsentInformation(this);
                // On success, onConsentLoaded loads the form only if one is available. A failed
                // update is only logged.
                consentInformation.requestConsentInfoUpdate(this, builder.build(), () -> onConsentLoaded(), err -> logConsentError(err));
            } else {
                requestConsent(false);
            }
            loadAds();
        }
    }

    private void requestConsent(boolean forceShow) {
        // Loads a fresh form on every call. handleConsentForm then either shows it or acts on the
        // consent status.
        UserMessagingPlatform.loadConsentForm(this, form -> handleConsentForm(forceShow, form), formError -> logConsentLoadFailure(formError));
    }

    /**
     * Removes every pending callback and message on adHandler, so at most one retry is queued
     * afterwards.
     */
    private void cancelAd() {
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cancels before posting, so repeated failures keep a single pending retry, fired after 30,000
     * ms.
     */
    private void scheduleAd() {
        if (adHandler == null) {
            adHandler = new Handler();
        }
        cancelAd();
        adHandler.postDelayed(this::reloadAdIfNeeded, 1000 * 30);
    }

    // TCF strings hold one '0'/'1' character per 1-based position
    private boolean hasConsentBit(String consent, int bit) {
        // bit must be at least 1. For example, with "1011", bit 2 reads '0' and gives false, bit 3
        // reads '1' and gives true, and bit 5 lies past the end and gives false.
        if (consent == null) {
            return false;
        }
        return consent.length() >= bit && consent.charAt(bit - 1) == '1';
    }

    /**
     * Every listed purpose needs a '1' in the consent string. If all pass, the result is the
     * vendor flag, so an empty list simply returns vendor.
     */
    private boolean hasConsentForPurposes(List<Integer> purposes, String consents, boolean vendor) {
        for (Integer purpose : purposes) {
            if (!hasConsentBit(consents, purpose)) {
                Timber.d("hasConsentFor: denied for purpose # %d", purpose);
                return false;
            }
        }
        return vendor;
    }

    /**
     * Each purpose passes through either its legitimate-interest bit together with vendorInterest,
     * or its consent bit together with vendorConsent. For example, purpose 7 with a '1' in
     * interests and vendorInterest true passes even when its consent bit is '0'. An empty list
     * returns true.
     */
    private boolean hasConsentOrInterestForPurposes(List<Integer> purposes, String consents, String interests, boolean vendorConsent, boolean vendorInterest) {
        for (Integer purpose : purposes) {
            boolean hasConsent = hasConsentBit(interests, purpose) && vendorInterest;
            hasConsent |= hasConsentBit(consents, purpose) && vendorConsent;
            if (!hasConsent) {
                Timber.d("hasConsentOrLegitimateInterestFor: denied for # %d", purpose);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the IAB TCF strings from default SharedPreferences, where a missing key becomes an
     * all-false lookup. It needs consent for purpose 1 and vendor position 755, then either
     * consent or legitimate interest for purposes 2, 7, 9 and 10. For example, PurposeConsents
     * "1000000000", bit 755 set in both vendor strings, and PurposeLegitimateInterests
     * "0100001011" give true.
     */
    public boolean hasFullConsent(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String purposeConsent = preferences.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = preferences.getString("IABTCF_VendorConsents", "");
        String vendorInterest = preferences.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeInterest = preferences.getString("IABTCF_PurposeLegitimateInterests", "");

        boolean hasGoogleConsent = hasConsentBit(vendorConsent, 755);
        boolean hasGoogleInterest = hasConsentBit(vendorInterest, 755);

        List<Integer> purposesConsent = new ArrayList<>();
        purposesConsent.add(1);

        List<Integer> purposesInterest = new ArrayList<>();
        purposesInterest.add(2);
        purposesInterest.add(7);
        purposesInterest.add(9);
        purposesInterest.add(10);

        boolean hasConsentFor = hasConsentForPurposes(purposesConsent, purposeConsent, hasGoogleConsent);
        boolean hasInterestFor = hasConsentFor && hasConsentOrInterestForPurposes(purposesInterest, purposeConsent, purposeInterest, hasGoogleConsent, hasGoogleInterest);
        return hasConsentFor && hasInterestFor;
    }

    /**
     * Same check as hasFullConsent, except purposes 3 and 4 also need consent, so a true result
     * here implies a true hasFullConsent. The example strings that pass hasFullConsent fail here,
     * because bit 3 of PurposeConsents is '0'.
     */
    public boolean hasAdConsent(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String purposeConsent = preferences.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = preferences.getString("IABTCF_VendorConsents", "");
        String vendorInterest = preferences.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeInterest = preferences.getString("IABTCF_PurposeLegitimateInterests", "");

        boolean hasGoogleConsent = hasConsentBit(vendorConsent, 755);
        boolean hasGoogleInterest = hasConsentBit(vendorInterest, 755);

        List<Integer> purposesConsent = new ArrayList<>();
        purposesConsent.add(1);
        purposesConsent.add(3);
        purposesConsent.add(4);

        List<Integer> purposesInterest = new ArrayList<>();
        purposesInterest.add(2);
        purposesInterest.add(7);
        purposesInterest.add(9);
        purposesInterest.add(10);

        boolean hasConsentFor = hasConsentForPurposes(purposesConsent, purposeConsent, hasGoogleConsent);
        boolean hasInterestFor = hasConsentFor && hasConsentOrInterestForPurposes(purposesInterest, purposeConsent, purposeInterest, hasGoogleConsent, hasGoogleInterest);
        return hasConsentFor && hasInterestFor;
    }

    private void showSupportDialog() {
        if (isFinishing()) {
            return;
        }
        // A subscriber never sees the dialog: the pending retry is cleared and the banner is
        // hidden.
        if (billingLifecycle != null && billingLifecycle.isPurchased("cz.renrezo.no_ads.monthly")) {
            cancelAd();
            adView.setVisibility(View.GONE);
            return;
        }
        // A new dialog is created only when none exists or the previous one is no longer showing.
        // Its positive button starts the purchase, and its negative button forces the consent
        // form.
        if (consentDialog == null || consentDialog.getDialog() == null || !consentDialog.getDialog().isShowing()) {
            consentDialog = AdMobDialog.newInstance();
            consentDialog.setListener(new AdMobDialog.AdMobDialogListener() {
                @Override
                public void onPositive() {
                    purchaseNoAds();
                }

                @Override
                public void onNegative() {
                    requestConsent(true);
                }
            });
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(consentDialog, AdMobDialog.TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    private void showSendSuccessDialog(boolean scanForNew) {
        SendProductSuccessDialog dialog = SendProductSuccessDialog.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, SendProductSuccessDialog.TAG);
        transaction.commitAllowingStateLoss();
        // When scanForNew is true and the current tab is not at its root, one screen is popped.
        if (scanForNew && navigator != null && !navigator.isRootFragment()) {
            navigator.popFragment();
        }
    }

    private Fragment getVisibleFragment() {
        // Returns the first visible fragment in the fragment manager's list order, or null when
        // none is visible.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public Toolbar getToolbarView() {
        return findViewById(Id.toolbar);
    }

    public ImageView getHintArrowView() {
        return hintArrow;
    }

    @Override
    protected void closeScreen() {
        // Back is handled in order: the registered back handler, then the inherited showcase
        // dismissal, then a pop of the current tab's stack. Only when nothing can be popped does
        // the inherited closeScreen run.
        if (backHandler != null && backHandler.onBackPressed()) {
            return;
        }
        if (dismissShowcase()) {
            return;
        }
        if (!navigator.popFragment()) {
            super.closeScreen();
        }
    }
}
