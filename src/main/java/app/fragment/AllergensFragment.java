/*
 * Builds a fixed list of fourteen allergen items, numbered 1 to 14, and hands it with the shared
 * AppPreferences to AllergyAdapter, which runs the switches. Pull-to-refresh and the empty text of
 * the shared layout are turned off, because the list never loads anything. The menu shows the info
 * dialog on demand, and it also appears by itself once, guarded by a stored flag, the first time
 * the screen is visible.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.AllergyAdapter;
import app.data.AppPreferences;
import app.dialog.AllergensInfoDialog;
import app.res.DimenRes;
import app.res.Id;
import app.res.Layout;
import app.res.MenuIds;
import app.res.StringIds;
import app.ui.BaseFragment;
import cz.renrezo.databaze_potravin.model.Allergen;
import cz.renrezo.databaze_potravin.view.SwipeRefreshLayout;

/**
 * Tab 3: the user's allergies, one switch per allergen group 1 to 14, each with a switch for
 * trace amounts. Every change is saved at once.
 */
public class AllergensFragment extends BaseFragment {

    /**
     * Upper bound of the inclusive loop below, so the group ids are the strings "1" to "14".
     */
    private static final int ALLERGEN_GROUPS = 14;

    private SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.layout_recyclerview_with_toolbar, container, false);
        refreshLayout = view.findViewById(Id.swipe_refresh_layout);
        // Disabled because the list is static. The view is still kept because onViewCreated passes
        // it to addOffsetListener.
        refreshLayout.setEnabled(false);
        view.findViewById(Id.tv_no_data).setVisibility(View.GONE);

        ArrayList<Allergen> allergens = new ArrayList<>();
        for (int group = 1; group <= ALLERGEN_GROUPS; group++) {
            allergens.add(new Allergen(String.valueOf(group), true));
        }
        RecyclerView recyclerView = view.findViewById(Id.rv_data);
        int padding = getResources().getDimensionPixelOffset(DimenRes.padding_recycler_view_categories);
        recyclerView.setPadding(0, padding, 0, padding);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new AllergyAdapter(getContext(), allergens, AppPreferences.getInstance(getContext())));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addOffsetListener(refreshLayout);
    }

    @Override
    protected Integer getTitleRes() {
        return StringIds.allergens_title;
    }

    @Override
    protected Integer getOptionsMenuRes() {
        return MenuIds.menu_my_allergies;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Id.action_info) {
            showInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("AllergensFragment");
        // Called from both onResume and onFragmentShown, so the first showing is caught whether
        // the tab arrives through a resume or through being unhidden.
        showInfoOnce();
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        trackScreen("AllergensFragment");
        showInfoOnce();
    }

    /**
     * The explanation is shown by itself the first time the screen is seen.
     */
    private void showInfoOnce() {
        AppPreferences preferences = AppPreferences.getInstance(requireContext());
        // The hidden check stops a resume of a hidden tab from opening the dialog.
        if (!isHidden() && !preferences.isAllergiesInfoDialogShown()) {
            // The flag is stored before the dialog is shown, so the automatic showing happens at
            // most once, however the dialog is then closed.
            preferences.setAllergiesInfoDialogShown();
            showInfo();
        }
    }

    private void showInfo() {
        // This path is also used by the menu action, which shows the dialog every time, whatever
        // the flag says.
        AllergensInfoDialog.newInstance(getString(StringIds.allergens_title), getString(StringIds.allergens_info_dialog_msg))
                .show(getParentFragmentManager(), AllergensInfoDialog.TAG);
    }
}
