/*
 * Shows the additive categories held by the shared AdditiveCache as a pull-to-refresh list that
 * opens the all-additives list, the not-safe list or a single category. onCreateView wires the
 * views and the adapter, then calls refreshData. refreshData asks the cache to load only when
 * online and an update is due, then shows whatever the cache currently holds. The cache listener
 * callbacks redraw through the same showCategories path. When showCategories gets no categories,
 * it retries once a second on the fragment's Handler.
 */
package app.fragment;

import app.data.AdditiveCache;

import app.dialog.NoxiousnessScaleDialog;

import app.ui.BaseFragment;

import app.util.AppUtils;

import app.res.DimenRes;
import app.res.Id;
import app.res.Layout;
import app.res.MenuIds;
import app.res.StringIds;

import app.adapter.AdditiveCategoryAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.renrezo.databaze_potravin.model.AdditiveCategory;
import cz.renrezo.databaze_potravin.model.ListItem;
import cz.renrezo.databaze_potravin.view.SwipeRefreshLayout;

import java.util.ArrayList;

public class AdditivesFragment extends BaseFragment implements AdditiveCache.AdditiveCacheListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private Context context;
    /**
     * Created in onCreateView and used only for delayed work: the one-second retry and hiding the
     * refresh indicator.
     */
    private Handler handler;

    // Repository
    private AdditiveCache repository;
    private AdditiveCategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.layout_recyclerview_with_toolbar, container, false);
        context = getContext();
        handler = new Handler();

        // A process-wide singleton, so its data and update state outlive this fragment's views.
        repository = AdditiveCache.getInstance();
        // Views
        swipeRefresh = view.findViewById(Id.swipe_refresh_layout);
        recyclerView = view.findViewById(Id.rv_data);
        emptyView = view.findViewById(Id.tv_no_data);

        int recyclerViewPagingDefaultSpace = getResources().getDimensionPixelOffset(DimenRes.padding_recycler_view_categories);
        swipeRefresh.setOnRefreshListener(() -> refreshData());
        // The indicator stays on until showCategories schedules stopRefreshing, and the loading
        // text is what the user sees while the list is empty.
        swipeRefresh.setRefreshing(true);
        emptyView.setText(getString(StringIds.additives_categories_loading));
        recyclerView.setPadding(0, recyclerViewPagingDefaultSpace, 0, recyclerViewPagingDefaultSpace);

        // setupList must run before refreshData, because showCategories writes into the adapter it
        // creates.
        setupList();
        refreshData();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addOffsetListener(swipeRefresh);
    }

    @Override
    protected Integer getTitleRes() {
        return StringIds.chemicals_activity_title;
    }

    @Override
    protected Integer getOptionsMenuRes() {
        return MenuIds.menu_additives;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == Id.action_search) {
            navigateTo(SearchFragment.newInstance(1, false));
            return true;
        } else if (i == Id.action_info) {
            // With no fragment manager the dialog is skipped, but the item still counts as
            // handled.
            if (getFragmentManager() != null) {
                NoxiousnessScaleDialog.newInstance().show(getFragmentManager(), NoxiousnessScaleDialog.TAG);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("AdditivesFragment");
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        trackScreen("AdditivesFragment");
        // Unlike refreshData, this only triggers a cache load and does not call showCategories
        // itself.
        if (context != null && AppUtils.isNetworkConnected(context) && repository.shouldUpdate(context)) {
            repository.loadFromCache(context);
        }
    }

    /**
     * Loading is attempted only when the device is online and the cache reports that an update is
     * due. The current cache contents are shown either way, so an offline start still displays any
     * cached categories.
     */
    private void refreshData() {
        if (AppUtils.isNetworkConnected(context)) {
            if (repository.shouldUpdate(context)) {
                repository.loadFromCache(context);
            }
        }

        showCategories(repository.getAdditiveCategories());
    }

    private void setupList() {
        adapter = new AdditiveCategoryAdapter(context);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The first lambda argument is the clicked ListItem.
        adapter.setOnItemClickListener((v, position, view) -> onItemClick(v, position, view));
    }

    /**
     * Positions follow the list built in showCategories: 0 is the all-additives entry, 1 is the
     * not-safe entry, and any other position is treated as an AdditiveCategory.
     */
    private void onItemClick(@NonNull ListItem item, int position, @NonNull View view) {
        switch (position) {
            case 0:
                navigateTo(AdditiveListFragment.newInstance(false));
                break;
            case 1:
                navigateTo(AdditiveListFragment.newInstance(true));
                break;
            default:
                navigateTo(AdditiveCategoryFragment.newInstance((AdditiveCategory) item));
        }
    }

    /**
     * This goes through showCategories, so another empty result schedules another retry. The
     * retries repeat every second until categories arrive or the fragment is no longer added.
     */
    private void reloadData() {
        showCategories(repository.getAdditiveCategories());
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onUpdateNeeded() {
        // Hides the indicator before handing control to the cache's update dialog.
        swipeRefresh.setRefreshing(false);
        repository.showUpdateDialog();
    }

    private void showCategories(ArrayList<? extends ListItem> categories) {
        // Ensure the fragment is attached
        if (isAdded() && !isDetached()) {
            if (categories != null && categories.size() != 0) {
                // Two fixed entries and a grouping row precede the categories
                ArrayList<ListItem> items = new ArrayList<>();
                // For example, with 5 categories the adapter gets 8 items and the first category
                // sits at position 3.
                ListItem tempCategory = new ListItem();
                tempCategory.setViewType(2);
                // Both fixed entries share id 1001L, so onItemClick tells them apart by position,
                // not by id.
                items.add(new AdditiveCategory(1001L, getString(StringIds.additives_categories_list_of_all), null));
                items.add(new AdditiveCategory(1001L, getString(StringIds.additives_categories_not_safe), null));
                items.add(tempCategory);
                items.addAll(categories);
                adapter.setItems(items);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // Try to reload data after one second.
                handler.postDelayed(this::reloadData, 1000);
            }
            // Runs in both branches, so the indicator clears 250 ms after every attempt, even when
            // a retry is pending.
            handler.postDelayed(this::stopRefreshing, 250);
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onCompleted() {
        // This forces the loading state first; showCategories then switches straight back to the
        // list if the cache has categories.
        swipeRefresh.setRefreshing(true);
        emptyView.setText(getString(StringIds.additives_categories_loading));
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        showCategories(repository.getAdditiveCategories());
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onEmpty() {
        showCategories(repository.getAdditiveCategories());
    }

    @Override
    public void onUpdateDone() {
        // Update category list
        showCategories(repository.getAdditiveCategories());
    }
}
