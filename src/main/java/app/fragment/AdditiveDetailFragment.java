/*
 * Shows the detail screen for one additive passed in through the fragment arguments. onCreateView
 * reads the parcelled additive and looks up every view. It then fetches the current copy from the
 * shared AdditiveCache by id and hands it to bindAdditive. bindAdditive either shows a no-data
 * message or fills in the name, safety badge, score icon, warning labels, category link and text
 * sections. The refresh spinner is switched on, with swiping disabled, in onCreateView and
 * switched off 250 ms after binding. The open-in-browser menu item can be revealed by
 * onPrepareOptionsMenu or by bindAdditive, whichever runs once both the menu item and a URL are
 * available.
 */
package app.fragment;

import app.data.AdditiveCache;

import app.dialog.NoxiousnessScaleDialog;

import app.ui.BaseFragment;

import app.util.AppUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import cz.renrezo.databaze_potravin.model.Additive;
import cz.renrezo.databaze_potravin.view.SwipeRefreshLayout;

import app.res.ColorRes;
import res.Drawables;
import app.res.DrawableIds;
import app.res.Id;
import app.res.Layout;
import app.res.MenuIds;
import app.res.StringIds;

public class AdditiveDetailFragment extends BaseFragment {

    private LinearLayout contentLayout;
    private TextView noDataView;
    private TextView nameView;
    private ImageView scoreImage;
    private SwipeRefreshLayout refreshLayout;
    private TextView safeView;
    private TextView animalOriginView;
    private TextView inappropriateKidsView;
    private TextView allergicView;
    private TextView disallowedView;
    private TextView celiacsView;
    private TextView additionalInfoView;
    private TextView categoryView;
    private TextView characteristicView;
    private TextView usageView;
    private TextView productionView;
    private TextView sideEffectsView;
    private LinearLayout iconsLayout;

    /**
     * Starts as the argument copy and is replaced by the cached copy once bindAdditive receives a
     * non-null one; both menu actions read its web URL.
     */
    private Additive additive;

    private Context context;
    private Handler handler;
    private AdditiveCache additiveCache;
    /**
     * Kept from onPrepareOptionsMenu so bindAdditive can reveal the item later; it stays null
     * until the menu has been prepared.
     */
    private MenuItem openUrlMenuItem;

    /**
     * Stores the additive under the "item" key, which onCreateView reads back; loadAdditive needs
     * that additive, so the fragment should be created through this method.
     */
    public static AdditiveDetailFragment newInstance(Additive additive) {
        Bundle args = new Bundle();
        args.putParcelable("item", additive);
        AdditiveDetailFragment fragment = new AdditiveDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Integer getOptionsMenuRes() {
        return MenuIds.menu_additive_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here because the fragment manager attaches the
        // returned root itself.
        View rootView = inflater
                .inflate(Layout.fragment_additive_detail, container, false);

        // Without arguments the additive stays null, and loadAdditive then has no id to look up,
        // so the arguments set by newInstance are a precondition.
        if (getArguments() != null) {
            additive = getArguments().getParcelable("item");
        }

        context = getContext();
        additiveCache = AdditiveCache.getInstance();
        // The no-argument Handler binds to the current thread's looper, which is the main thread
        // here, so the delayed spinner hide runs on the UI thread.
        handler = new Handler();

        contentLayout = rootView.findViewById(Id.ll_content);
        noDataView = rootView.findViewById(Id.tv_no_additive_data);
        refreshLayout = rootView.findViewById(Id.swipe_refresh_layout);
        nameView = rootView.findViewById(Id.tv_additive_name);
        scoreImage = rootView.findViewById(Id.iv_score);
        safeView = rootView.findViewById(Id.tv_safe);
        animalOriginView = rootView.findViewById(Id.tv_animal_origin);
        inappropriateKidsView = rootView.findViewById(Id.tv_inappropriate_kids);
        allergicView = rootView.findViewById(Id.tv_allergic_reaction);
        disallowedView = rootView.findViewById(Id.tv_disallowed);
        celiacsView = rootView.findViewById(Id.tv_celiacs);
        additionalInfoView = rootView.findViewById(Id.tv_additional_info_value);
        categoryView = rootView.findViewById(Id.tv_category_value);
        characteristicView = rootView.findViewById(Id.tv_characteristic_value);
        usageView = rootView.findViewById(Id.tv_usage_value);
        productionView = rootView.findViewById(Id.tv_production_value);
        sideEffectsView = rootView.findViewById(Id.tv_sideEffects_value);

        iconsLayout = rootView.findViewById(Id.ll_icons);
        // Tapping the icon row or the score image opens the same noxiousness scale dialog as the
        // info menu action.
        iconsLayout.setOnClickListener(this::showInfoDialog);
        scoreImage.setOnClickListener(this::showScoreInfo);

        // Swiping is disabled, so the spinner only acts as a loading indicator until bindAdditive
        // schedules hideRefreshing.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);

        // Binding happens synchronously from the cache, so every view above must be looked up
        // before this call.
        loadAdditive(additive);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both actions report the selection as handled even when nothing opens, for example when
        // there is no fragment manager or the URL is empty.
        if (id == Id.action_info) {
            if (getFragmentManager() != null)
                NoxiousnessScaleDialog
                        .newInstance()
                            .show(getFragmentManager(), NoxiousnessScaleDialog.TAG);
            return true;

        } else if (id == Id.action_open_url) {
            if (additive != null && !TextUtils.isEmpty(additive.getAdditiveOnWebUrl()))
                AppUtils.openUrlInBrowser(context, additive.getAdditiveOnWebUrl());

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Find the menu item by ID.
        openUrlMenuItem = menu.findItem(Id.action_open_url);

        // Check if the item is not null.
        if (openUrlMenuItem != null) {
            // Show it only when the additive has a web URL.
            openUrlMenuItem.setVisible(false);
            // The item is hidden first and re-shown only for a non-empty URL, so an additive
            // without one never keeps it visible from an earlier preparation.
            if (additive != null && !TextUtils.isEmpty(additive.getAdditiveOnWebUrl())) {
                openUrlMenuItem.setVisible(true);
            }
        }
    }

    /**
     * Shows the cache's version rather than the parcelled one, matching by id; if the cache
     * returns null, bindAdditive shows the no-data message.
     */
    private void loadAdditive(Additive a) {
        Additive additive = additiveCache.findAdditiveById(a.getId());
        bindAdditive(additive);
    }

    /**
     * Same dialog as the info menu action; the unused View parameter only lets this serve as a
     * click listener method reference.
     */
    private void showInfoDialog(View view) {
        if (getFragmentManager() != null)
            NoxiousnessScaleDialog
                    .newInstance()
                        .show(getFragmentManager(), NoxiousnessScaleDialog.TAG);
    }

    private void showScoreInfo(View view) {
        if (getFragmentManager() != null)
            NoxiousnessScaleDialog
                    .newInstance()
                        .show(getFragmentManager(), NoxiousnessScaleDialog.TAG);
    }

    /**
     * Only reached from the category row, which bindAdditive shows and wires only when the
     * additive's category is non-null.
     */
    private void openCategory(Additive a, View view) {
        navigateTo(AdditiveCategoryFragment.newInstance(a.getAdditiveCategory()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same screen name is also reported from onFragmentShown, so both resuming and being
        // shown by the host count as a view.
        trackScreen("AdditiveDetailFragment");
    }

    private void bindAdditive(Additive item) {
        // Skips binding once the fragment is no longer attached, since getString would throw
        // without a host; in that case the delayed spinner hide is not posted either.
        if (!isAdded() || isDetached()) return;

        if (item == null) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.setText(getString(StringIds.additive_detail_empty));
            contentLayout.setVisibility(View.GONE);

        } else {
            contentLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            // The cached item replaces the field, so the menu handlers open its URL rather than
            // the argument's.
            additive = item;

            // Name and code are joined by one space, so name "Curcumin" with code "E100" shows as
            // "Curcumin E100".
            nameView.setText(String.format("%s %s", item.getName(), item.getCode()));

            // A safe value of 0 gives the warning badge, 1 gives the safe badge, and any other
            // value hides the label; the badge sits on the start side so it follows layout
            // direction.
            safeView.setVisibility(View.VISIBLE);
            if (item.getSafe() == 0) {
                Drawable safeDrawable = AppCompatResources.getDrawable(context, DrawableIds.e_badge_warning);
                safeView.setText(getString(StringIds.additive_unsafe_title));
                safeView.setCompoundDrawablesRelativeWithIntrinsicBounds(safeDrawable, null, null, null);

            } else if (item.getSafe() == 1) {
                Drawable safeDrawable = AppCompatResources.getDrawable(context, DrawableIds.e_badge_safe);
                safeView.setText(getString(StringIds.additive_safe_title));
                safeView.setCompoundDrawablesRelativeWithIntrinsicBounds(safeDrawable, null, null, null);

            } else {
                safeView.setVisibility(View.GONE);
            }

            scoreImage.setImageDrawable(ContextCompat.getDrawable(context, AppUtils.getSafetyScoreIcon(item.getScore())));

            animalOriginView.setVisibility(item.isAnimalOrigin() ? View.VISIBLE : View.GONE);
            inappropriateKidsView.setVisibility(item.isInappropriateKids() ? View.VISIBLE : View.GONE);
            allergicView.setVisibility(item.isAllergicReaction() ? View.VISIBLE : View.GONE);
            disallowedView.setVisibility(item.isDisallowed() ? View.VISIBLE : View.GONE);
            celiacsView.setVisibility(item.isCeliacs() ? View.VISIBLE : View.GONE);

            //if everything including safe view is gone
            if (safeView.getVisibility() == View.GONE &&
                animalOriginView.getVisibility() == View.GONE &&
                inappropriateKidsView.getVisibility() == View.GONE &&
                allergicView.getVisibility() == View.GONE &&
                disallowedView.getVisibility() == View.GONE &&
                celiacsView.getVisibility() == View.GONE) {

                // Hiding the whole row also removes its click target for the scale dialog.
                iconsLayout.setVisibility(View.GONE);
            }

            if (item.getAdditiveCategory() != null) {
                categoryView.setVisibility(View.VISIBLE);
                // The arrow is tinted to the description text colour and placed on the end side to
                // mark the category row as a link.
                Drawable arrowDrawable = AppCompatResources.getDrawable(context, Drawables.ic_arrow_right);
                AppUtils.tintDrawableWithColorRes(context, arrowDrawable, ColorRes.colorTextDescription);

                categoryView.setText(item.getAdditiveCategory().getName());
                categoryView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowDrawable, null);
                // The listener captures the cached item, so the category opened is the one
                // displayed.
                categoryView.setOnClickListener(v -> {
                    this.openCategory(item, v);
                });
            } else {
                categoryView.setVisibility(View.GONE);
            }

            // Each text section falls back to the shared empty-value string when its field is null
            // or empty, since TextUtils.isEmpty treats both alike.
            characteristicView.setText(TextUtils.isEmpty(item.getCharacteristic()) ? getString(StringIds.additive_detail_value_empty) : item.getCharacteristic());
            usageView.setText(TextUtils.isEmpty(item.getUsage()) ? getString(StringIds.additive_detail_value_empty) : item.getUsage());
            productionView.setText(TextUtils.isEmpty(item.getProduction()) ? getString(StringIds.additive_detail_value_empty) : item.getProduction());
            sideEffectsView.setText(TextUtils.isEmpty(item.getSideEffects()) ? getString(StringIds.additive_detail_value_empty) : item.getSideEffects());
            additionalInfoView.setText(TextUtils.isEmpty(item.getAdditionalInfo()) ? getString(StringIds.additive_detail_value_empty) : item.getAdditionalInfo());

            // Covers a menu that was prepared before this bind; this step only reveals the item
            // and never hides it.
            if (!TextUtils.isEmpty(item.getAdditiveOnWebUrl()) && openUrlMenuItem != null) {
                openUrlMenuItem.setVisible(true);
            }
        }

        // Runs after both branches, so the spinner also stops 250 ms after a no-data result.
        handler.postDelayed(this::hideRefreshing, 250);
    }

    private void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        trackScreen("AdditiveDetailFragment");
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // refreshLayout is assigned in onCreateView, which runs before this callback, so it is
        // non-null here.
        addOffsetListener(refreshLayout);
    }

    @Override
    protected Integer getTitleRes() {
        return StringIds.additive_detail_title;
    }

}
