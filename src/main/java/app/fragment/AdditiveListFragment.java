/*
 * Shows additives from the shared in-memory AdditiveCache in a vertical list, with no network
 * load, so pull-to-refresh only rereads the cache. The argument flag decides which cache list is
 * read and which title is set. A tap opens the additive's detail screen, and the menu opens search
 * or the noxiousness scale dialog.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.AdditiveAdapter;
import app.data.AdditiveCache;
import app.dialog.NoxiousnessScaleDialog;
import app.res.DimenRes;
import app.res.Id;
import app.res.Layout;
import app.res.MenuIds;
import app.res.StringIds;
import app.ui.BaseFragment;
import cz.renrezo.databaze_potravin.model.Additive;
import cz.renrezo.databaze_potravin.view.SwipeRefreshLayout;

/**
 * All additives, or only the ones that are not safe.
 */
public class AdditiveListFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreateView. onViewCreated and onFragmentShown depend on it
     * being set first.
     */
    private boolean notSafe;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private AdditiveAdapter adapter;

    public static AdditiveListFragment newInstance(boolean notSafe) {
        Bundle args = new Bundle();
        args.putBoolean("not_safe", notSafe);
        AdditiveListFragment fragment = new AdditiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.layout_recyclerview_with_toolbar, container, false);
        notSafe = requireArguments().getBoolean("not_safe");
        refreshLayout = view.findViewById(Id.swipe_refresh_layout);
        recyclerView = view.findViewById(Id.rv_data);
        emptyView = view.findViewById(Id.tv_no_data);
        // Padding is set in code because the shared layout is also used by the category lists,
        // which use a different spacing dimension.
        int padding = getResources().getDimensionPixelOffset(DimenRes.padding_recycler_view_additive);
        recyclerView.setPadding(0, padding, 0, padding);
        adapter = new AdditiveAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The adapter reports a ListItem, and it is cast to Additive, so the adapter's items must
        // be Additive instances.
        adapter.setOnItemClickListener((item, position, v) -> navigateTo(AdditiveDetailFragment.newInstance((Additive) item)));
        refreshLayout.setOnRefreshListener(this::showAdditives);
        // The first fill happens during view creation, before onViewCreated.
        showAdditives();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(notSafe ? StringIds.additives_categories_not_safe : StringIds.all_additives_title));
        addOffsetListener(refreshLayout);
    }

    private void showAdditives() {
        AdditiveCache cache = AdditiveCache.getInstance();
        ArrayList<Additive> additives = notSafe ? cache.getSafeAdditives() : cache.getAdditives();
        // A null list from the cache is treated like an empty one.
        boolean empty = additives == null || additives.isEmpty();
        // When the result is empty the adapter keeps its old rows, but they are hidden because the
        // list view is set to GONE below.
        if (!empty) {
            adapter.setItems(additives);
        }
        emptyView.setText(StringIds.all_additives_additives_empty);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Ends the spinner started by a swipe. The fill from onCreateView never started one, so
        // the call does nothing there.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected Integer getOptionsMenuRes() {
        return MenuIds.menu_additives;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Id.action_search) {
            // Search opens with mode 1 here, while CategoriesFragment passes 0.
            navigateTo(SearchFragment.newInstance(1, false));
            return true;
        } else if (item.getItemId() == Id.action_info) {
            NoxiousnessScaleDialog.newInstance().show(getParentFragmentManager(), NoxiousnessScaleDialog.TAG);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and onFragmentShown record the screen, so a return through resume and one
        // through unhiding are each counted.
        trackScreen("AdditiveListFragment");
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        // The title is set again because showing a hidden fragment does not pass through
        // onViewCreated.
        setTitle(getString(notSafe ? StringIds.additives_categories_not_safe : StringIds.all_additives_title));
        trackScreen("AdditiveListFragment");
    }
}
