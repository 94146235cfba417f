/*
 * Loads the category list from the remote API and shows it. The fetched list is kept in the
 * categories field, which the row tap also indexes into. loadCategories runs at view creation and
 * on each pull-to-refresh: it shows a loading text on the first load, stops early when there is no
 * network, and otherwise sends an async request whose success and error paths both end in
 * showCategories. showCategories updates the list only when it is given data, then switches the
 * empty text and ends the refresh spinner after a short delay.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;

import java.util.ArrayList;

import app.adapter.CategoryAdapter;
import app.data.AppPreferences;
import app.log.Logger;
import okhttp3.Headers;
import app.res.DimenRes;
import app.res.Id;
import app.res.Layout;
import app.res.MenuIds;
import app.res.StringIds;
import app.ui.BaseFragment;
import app.util.AppUtils;
import app.util.JsonFieldReader;
import cz.renrezo.databaze_potravin.api.NutriAtlasPennyApi;
import cz.renrezo.databaze_potravin.api.ResponseCallback;
import cz.renrezo.databaze_potravin.model.Category;
import cz.renrezo.databaze_potravin.view.SwipeRefreshLayout;

/**
 * Tab 0: the product categories. A tap opens the category with its subcategories.
 */
public class CategoriesFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private CategoryAdapter adapter;
    /**
     * The fragment's copy of the last successful load. It is kept across failed refreshes, so the
     * list stays visible.
     */
    private final ArrayList<Category> categories = new ArrayList<>();
    /**
     * Used only to delay hiding the refresh spinner.
     */
    private final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.layout_recyclerview_with_toolbar, container, false);
        refreshLayout = view.findViewById(Id.swipe_refresh_layout);
        recyclerView = view.findViewById(Id.rv_data);
        emptyView = view.findViewById(Id.tv_no_data);

        int padding = getResources().getDimensionPixelOffset(DimenRes.padding_recycler_view_categories);
        recyclerView.setPadding(0, padding, 0, padding);
        adapter = new CategoryAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((item, position, v) ->
                navigateTo(CategoryFragment.newInstanceWithSelection(categories.get(position), -1L)));

        refreshLayout.setOnRefreshListener(this::loadCategories);
        loadCategories();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addOffsetListener(refreshLayout);
    }

    @Override
    protected Integer getTitleRes() {
        return StringIds.nav_drawer_categories;
    }

    @Override
    protected Integer getOptionsMenuRes() {
        return MenuIds.menu_categories;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Id.action_search) {
            navigateTo(SearchFragment.newInstance(0, false));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("CategoriesFragment");
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();
        trackScreen("CategoriesFragment");
    }

    private void loadCategories() {
        refreshLayout.setRefreshing(true);
        // The loading text only replaces an empty screen, so a refresh over existing rows keeps
        // them visible.
        if (categories.isEmpty()) {
            emptyView.setText(StringIds.categories_loading);
            emptyView.setVisibility(View.VISIBLE);
        }
        if (!AppUtils.isNetworkConnected(getContext())) {
            AppUtils.showNoInternetToast(getContext());
            // null means there is nothing new, so the existing rows stay and only the loading
            // state ends.
            showCategories(null);
            return;
        }
        // Only the last argument, the product logs JSON, is filled in for this request.
        NutriAtlasPennyApi.getRetrofit(getContext(), null, null, null, null, null, null, null, null,
                AppUtils.getProductLogsJson(getContext()))
                .create(NutriAtlasPennyApi.GetCategories.class).getCategories()
                .enqueue(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(Headers headers, JsonObject response) {
                        ArrayList<Category> loaded = new ArrayList<>();
                        try {
                            // If parsing throws, loaded keeps the categories read so far, and that
                            // partial list replaces the current rows. A failure before the first
                            // item gives an empty list, so the empty text is shown.
                            for (JsonElement category : JsonFieldReader.readArray(response, "categories")) {
                                loaded.add(new Category(category.getAsJsonObject()));
                            }
                        } catch (JSONException e) {
                            Logger.logException(e);
                        }
                        // The response can arrive after the fragment has left its activity, when
                        // getContext returns null.
                        if (getContext() != null) {
                            // The stored debug logs are cleared only after a successful response.
                            AppPreferences.getInstance(getContext()).clearDebugLogs();
                        }
                        showCategories(loaded);
                    }

                    @Override
                    public void onError(int message) {
                        showErrorToast(message);
                        showCategories(null);
                    }
                });
    }

    /**
     * Null keeps what is shown and only ends the loading; an empty list shows the empty text.
     */
    private void showCategories(ArrayList<Category> loaded) {
        // A response that arrives after the fragment left its activity is ignored, and no views
        // are touched.
        if (!isAdded()) {
            return;
        }
        if (loaded != null) {
            categories.clear();
            categories.addAll(loaded);
            // setItems copies the list, so clearing categories later leaves the adapter unchanged
            // until the next setItems.
            adapter.setItems(categories);
        }
        boolean empty = categories.isEmpty();
        emptyView.setText(StringIds.categories_activity_empty);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The spinner is hidden 250 ms later instead of at once.
        handler.postDelayed(() -> refreshLayout.setRefreshing(false), 250);
    }
}
