/*
 * Shows a paged product list for a subcategory, or for a whole category when the show_all argument
 * is set, loaded from the remote API. onCreateView sets up the list and requests page 1.
 * requestItems enqueues a Retrofit call whose callback copies the paging headers into page,
 * pageCount and totalHits, then passes the parsed products to showItems, which replaces the list
 * or appends to it. The EndlessScrollListener subclass requests the next page while page is below
 * pageCount, adding a loading or error footer row to the adapter. Pull-to-refresh and refresh()
 * reset page to 1 and reload; the static helpers let the anonymous listener and callback read and
 * write the fragment's state.
 */
package app.fragment;

import app.data.AppPreferences;

import app.ui.BaseFragment;
import app.scroll.EndlessScrollListener;
import callback.FragmentHost;

import app.util.AppUtils;
import app.log.Logger;

import okhttp3.Headers;

import app.adapter.ProductAdapter;

import app.res.DimenRes;
import app.res.Id;
import app.res.Layout;
import app.res.StringIds;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import cz.renrezo.databaze_potravin.api.NutriAtlasPennyApi;
import cz.renrezo.databaze_potravin.api.ResponseCallback;
import cz.renrezo.databaze_potravin.model.Category;
import cz.renrezo.databaze_potravin.model.ListItem;
import cz.renrezo.databaze_potravin.model.Product;
import cz.renrezo.databaze_potravin.model.SubCategory;
import cz.renrezo.databaze_potravin.view.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Retrofit;

public class SubcategoryListFragment extends Fragment {

    private long subcategoryId;
    private Context context;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Mirrors what the adapter holds: replaced on a fresh load and extended on an appended page.
     */
    private ArrayList items;
    private ProductAdapter adapter;
    private EndlessScrollListener scrollListener;
    private Handler handler;
    /**
     * Chooses the category endpoint and the "category" JSON array instead of the subcategory ones.
     */
    private boolean showAll = false;
    private int totalHits = 0;
    /**
     * Last page requested or reported by X-Page, starting at 1; onLoadMore increments it before
     * fetching, and a failed append steps it back.
     */
    private int page = 1;
    /**
     * Set from X-Page-Count; while it is 0, onLoadMore never fetches, so load-more stays inactive
     * until a response sets it.
     */
    private int pageCount = 0;

    /**
     * Set only if the hosting context implements FragmentHost; otherwise a product click opens
     * nothing.
     */
    protected FragmentHost listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentHost) {
            this.listener = (FragmentHost) context;
        }
    }

    public static SubcategoryListFragment newInstance(long subcategoryId, boolean showAll) {
        Bundle args = new Bundle();
        args.putBoolean("show_all", showAll);
        args.putLong("curr_subcategory_id", subcategoryId);
        SubcategoryListFragment fragment = new SubcategoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created through
        // newInstance.
        subcategoryId = getArguments().getLong("curr_subcategory_id");
        showAll = getArguments().getBoolean("show_all");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layout.layout_recyclerview, container, false);
        context = getContext();
        handler = new Handler();
        items = new ArrayList();

        refreshLayout = view.findViewById(Id.swipe_refresh_layout);
        recyclerView = view.findViewById(Id.rv_data);
        emptyView = view.findViewById(Id.tv_no_data);

        // The same padding goes on the top and bottom of the list.
        int productListPadding = getResources()
                .getDimensionPixelOffset(DimenRes.padding_recycler_view_products);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setRefreshing(true);

        // The refresh layout is registered for offsets only when the parent is a BaseFragment.
        if (getParentFragment() instanceof BaseFragment)
            ((BaseFragment) getParentFragment())
                    .addOffsetListener(refreshLayout);

        recyclerView.setPadding(0, productListPadding, 0, productListPadding);

        setupList();
        // Page size is 20 on tablets and 10 otherwise; every load path repeats this rule so all
        // pages have the same size.
        loadItems(subcategoryId, false, page, AppUtils.isTablet(context) ? 20 : 10);

        return view;
    }

    /**
     * Without a connection it shows the no-internet toast and passes null to showItems, which
     * hides the list and shows the empty message.
     */
    private void loadItems(long categoryId, boolean append, int page, int pageSize) {
        if (AppUtils.isNetworkConnected(context))
            requestItems(categoryId, append, page, pageSize);
        else {
            AppUtils.showNoInternetToast(context);
            showItems(null, false);
        }
    }

    /**
     * Builds a Retrofit instance that carries the page, page size and product logs JSON, adds the
     * user's allergen filter as a query string, and enqueues the call, so results arrive later in
     * the callback.
     */
    private void requestItems(long categoryId, boolean append, int page, int pageSize) {

        // Captured as final so the callback can clear debug logs with the same context that built
        // the request.
        final Context appCtx = getContext();

        Retrofit retrofit = NutriAtlasPennyApi.getRetrofit(
                appCtx, null, null, null, null, null,
                page, pageSize, null, AppUtils.getProductLogsJson(appCtx));

        AppPreferences pref = AppPreferences.getInstance(context);
        String queryString = NutriAtlasPennyApi.getUserAllergensQueryString(
                pref.getAllergies(), pref.isFilterAllergens());

        Call call;
        if (showAll) {
            NutriAtlasPennyApi.GetCategory getCat = retrofit.create(NutriAtlasPennyApi.GetCategory.class);
            call = getCat.getCategory(categoryId, queryString);
        } else {
            NutriAtlasPennyApi.GetSubcategory getSubCat = retrofit.create(NutriAtlasPennyApi.GetSubcategory.class);
            call = getSubCat.getSubCategory(categoryId, queryString);
        }

        call.enqueue(new ResponseCallback() {
            @Override
            public void onError(int message) {
                showError(SubcategoryListFragment.this, message);
                // A failed later page is asked for again by the next load-more.
                if (append)
                    setPage(SubcategoryListFragment.this, page - 1);
                // An empty list leaves a fresh load showing the empty message, while an append
                // keeps the current rows and only drops the footer.
                showItems(new ArrayList<>(), append);
            }

            @Override
            public void onSuccess(Headers headers, Object rawResponse) {
                handleResponse(headers, (JsonObject) rawResponse);
            }

            public void handleResponse(Headers headers, JsonObject json) {
                String hits = headers.get("X-Hits");
                // These local header strings shadow the page parameter. Each header is applied
                // only when present and non-empty, so a missing X-Page-Count leaves pageCount at 0
                // and load-more inactive.
                String page = headers.get("X-Page");
                String pageCount = headers.get("X-Page-Count");

                if (!TextUtils.isEmpty(hits))
                    setTotalHits(SubcategoryListFragment.this, Integer.parseInt(hits));
                if (!TextUtils.isEmpty(page))
                    setPage(SubcategoryListFragment.this, Integer.parseInt(page));
                if (!TextUtils.isEmpty(pageCount))
                    setPageCount(SubcategoryListFragment.this, Integer.parseInt(pageCount));

                // Products come from the first element of the "category" or "subcategory" array;
                // if the model constructor throws JSONException, a client-error toast shows and
                // showItems receives null.
                if (json != null) {
                    if (isShowAll(SubcategoryListFragment.this)) {
                        Category category = null;
                        try {
                            JsonObject baseCategory = json
                                    .getAsJsonArray("category")
                                    .get(0)
                                    .getAsJsonObject();
                            category = new Category(baseCategory);
                        } catch (JSONException e) {
                            Logger.error(e);
                            showError(SubcategoryListFragment.this, StringIds.err_client_error);
                        }
                        showItems(category != null ? category.getProducts() : null, append);
                    } else {
                        SubCategory subCategory = null;
                        try {
                            JsonObject baseCategory = json
                                    .getAsJsonArray("subcategory")
                                    .get(0)
                                    .getAsJsonObject();
                            subCategory = new SubCategory(baseCategory);
                        } catch (JSONException e) {
                            Logger.error(e);
                            showError(SubcategoryListFragment.this, StringIds.err_client_error);
                        }
                        showItems(subCategory != null ? subCategory.getProducts() : null,
                                append);
                    }
                } else {
                    showError(SubcategoryListFragment.this, StringIds.err_client_error);
                    showItems(new ArrayList<>(), append);
                }

                // Runs after every handled success, whatever the parsing result.
                AppPreferences.getInstance(appCtx).clearDebugLogs();
            }
        });
    }

    private void setupList() {
        adapter = new ProductAdapter(context);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public int getItemViewType(int position) {
                return 1;
            }

            @Override
            public void onLoadMore(int currPage) {

                if (!SubcategoryListFragment.this.isVisible())
                    return;

                if (!AppUtils.isNetworkConnected(getAppContext(SubcategoryListFragment.this))) {
                    // Footer changes are posted to the RecyclerView so the adapter is changed
                    // after the current scroll callback rather than during it.
                    getRecyclerView(SubcategoryListFragment.this).post(
                            this::showErrorFooter);
                    return;
                }

                if (getPage(SubcategoryListFragment.this) < getPageCount(SubcategoryListFragment.this)) {
                    setPage(SubcategoryListFragment.this, getPage(SubcategoryListFragment.this) + 1);
                    getRecyclerView(SubcategoryListFragment.this).post(
                            this::showLoadingFooter);
                    fetchItems(SubcategoryListFragment.this, getSubcategoryId(SubcategoryListFragment.this),
                            true, getPage(SubcategoryListFragment.this),
                            AppUtils.isTablet(getAppContext(SubcategoryListFragment.this)) ? 20 : 10);
                }
            }

            private void showLoadingFooter() {
                if (SubcategoryListFragment.this.isVisible())
                    getAdapter(SubcategoryListFragment.this).addLoadingItem(
                            SubcategoryListFragment.this.getString(StringIds.category_detail_lazy_load_footer_view_loading),
                            true);
            }

            private void showErrorFooter() {
                if (SubcategoryListFragment.this.isVisible())
                    getAdapter(SubcategoryListFragment.this).addLoadingItem(
                            SubcategoryListFragment.this.getString(StringIds.category_detail_lazy_load_footer_view_error),
                            false);
            }

        };

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);

        // Item Click
        adapter.setOnItemClickListener(
                (item, position, v) -> {
                    onItemClick(item, position, v);
                });
    }

    /**
     * Opening a product needs a connection, and the item is cast to Product, so the adapter's rows
     * must be products.
     */
    private void onItemClick(ListItem item, int position, View v) {
        if (AppUtils.isNetworkConnected(context)) {
            if (listener != null)
                listener.showFragment(ProductDetailFragment.newInstance((Product) item, null, null));
        } else {
            AppUtils.showNoInternetToast(context);
        }

    }

    private void clearAdapter() {
        adapter.removeLoadingItem();
    }

    /**
     * Removes any footer, resets page to 1 and reloads as a fresh load; refresh() does the same
     * and also resets the scroll listener.
     */
    private void onRefresh() {
        recyclerView.post(this::clearAdapter);
        page = 1;

        loadItems(subcategoryId, false, 1, AppUtils.isTablet(context) ? 20 : 10);
    }

    /**
     * preserve means append: the page is added to both the field and the adapter, and the spinner
     * is left alone. A fresh load replaces the list, and a null or empty fresh result shows the
     * empty message; e.g. zero appended items keep the current rows, while zero fresh items show
     * the empty text.
     */
    private void showItems(ArrayList items, boolean preserve) {
        if (!isAdded() || isDetached()) return;

        // Any load-more footer is removed in a posted runnable, which runs after this method has
        // returned.
        if (preserve)
            recyclerView.post(this::clearAdapterOnLoad);

        if (items != null && (items.size() != 0 || preserve)) {
            if (preserve) {
                this.items.addAll(items);
                adapter.addItems(items, true);
            } else {
                // The list passed in becomes the field itself, so later appends extend that same
                // list object.
                this.items = items;
                adapter.setItems(items);
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(StringIds.categories_activity_empty));
        }

        // Only fresh loads stop the spinner, 400 ms after the result is shown.
        if (!preserve)
            handler.postDelayed(this::stopRefreshing, 400);
    }

    private void clearAdapterOnScroll() {
        adapter.removeLoadingItem();
    }

    private void clearAdapterOnLoad() {
        adapter.removeLoadingItem();
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    static void showError(SubcategoryListFragment subcategoryListFragment, int message) {
        subcategoryListFragment.showToast(message);
    }

    private void showToast(int message) {
        // The toast appears only while the fragment is visible and has a context, so errors
        // arriving after it is hidden are dropped.
        if (isVisible() && context != null)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    static ProductAdapter getAdapter(SubcategoryListFragment fragment) {
        return fragment.adapter;
    }

    static RecyclerView getRecyclerView(SubcategoryListFragment fragment) {
        return fragment.recyclerView;
    }

    static int getPageCount(SubcategoryListFragment fragment) {
        return fragment.pageCount;
    }

    static void setTotalHits(SubcategoryListFragment fragment, int hits) {
        fragment.totalHits = hits;
    }

    static void setPage(SubcategoryListFragment fragment, int page) {
        fragment.page = page;
    }

    static void setPageCount(SubcategoryListFragment fragment, int pageCount) {
        fragment.pageCount = pageCount;
    }

    static long getSubcategoryId(SubcategoryListFragment fragment) {
        return fragment.subcategoryId;
    }

    static void fetchItems(SubcategoryListFragment fragment, long subcategoryId,
                           boolean preserve, int page, int pageSize) {
        fragment.loadItems(subcategoryId, preserve, page, pageSize);
    }

    static int getPage(SubcategoryListFragment fragment) {
        return fragment.page;
    }

    static void showItems(SubcategoryListFragment fragment, ArrayList items, boolean preserve) {
        fragment.showItems(items, preserve);
    }

    static boolean isShowAll(SubcategoryListFragment fragment) {
        return fragment.showAll;
    }

    static Context getAppContext(SubcategoryListFragment fragment) {
        return fragment.context;
    }

    /**
     * Redraws all rows from the adapter's current data without any request; it does nothing before
     * the view has been created.
     */
    public void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until onCreateView has assigned refreshLayout. Otherwise it shows the spinner,
     * removes any footer, resets page to 1 and the scroll listener's state, and reloads page 1 as
     * a fresh load.
     */
    public void refresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);

            recyclerView.post(this::clearAdapterOnScroll);
            page = 1;
            scrollListener.resetState();
            loadItems(subcategoryId, false, page, AppUtils.isTablet(context) ? 20 : 10);
        }
    }

}
