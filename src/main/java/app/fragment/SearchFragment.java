/*
 * Gives a search screen whose text field sits in the action bar and which searches one of two
 * sources, chosen by the "search_in" argument: products from a remote API, shown page by page, or
 * additives from a local cache via a background task. Each text change cancels the pending search,
 * then schedules a new one, 400 ms later for products and at once for additives, and a new search
 * cancels the previous query or task so only the latest can fill the list. Product responses carry
 * paging headers that update the shared page and pageCount fields, which the endless-scroll
 * listener reads to request further pages. When a product search finds nothing, an add-product
 * panel leads through the camera permission to the scanner. Lifecycle callbacks register the
 * fragment as the activity's back handler and show a mode-specific hint.
 */
package app.fragment;

import app.adapter.AdditiveAdapter;
import app.adapter.ProductAdapter;
import app.data.AdditiveCache;
import app.data.AppPreferences;
import app.dialog.CameraPermissionDialog;
import app.scroll.EndlessScrollListener;
import app.log.Logger;
import callback.BackPressListener;
import okhttp3.Headers;
import app.ui.BaseFragment;
import app.util.AppUtils;
import app.util.BackgroundTask;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.renrezo.databaze_potravin.R;
import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.api.NutriAtlasPennyApi;
import cz.renrezo.databaze_potravin.api.ResponseCallback;
import cz.renrezo.databaze_potravin.model.Additive;
import cz.renrezo.databaze_potravin.model.ListItem;
import cz.renrezo.databaze_potravin.model.Product;

import java.util.ArrayList;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Both search modes share one RecyclerView, but only the adapter matching searchMode is created,
 * so the other adapter field stays null.
 */
public class SearchFragment extends BaseFragment implements BackPressListener {

    private Context context;
    private RecyclerView recyclerView;
    private TextView noItemsText;
    private Button addButton;
    private AdditiveAdapter additiveAdapter;
    private ProductAdapter productAdapter;
    private MainActivity mainActivity;
    /**
     * The product request now running; it is cancelled and replaced on every new search or page
     * load, and its cancelled flag keeps an older response from touching the list.
     */
    private ProductQuery productQuery;
    /**
     * The additive search task now running, replaced the same way as productQuery.
     */
    private LocalSearchTask localTask;
    private AdditiveCache additiveCache;
    /**
     * Rows currently shown, passed to the adapters; clearAdapters empties it in place, and a later
     * product page adds to it so it stays in step with the product adapter.
     */
    private ArrayList results;
    private MenuItem clearItem;
    private EndlessScrollListener scrollListener;
    private EditText searchInput;
    private LinearLayout addLayout;

    /**
     * Set from the X-Hits response header.
     */
    private int totalHits = 0;
    /**
     * One-based number of the last product page loaded: reset to 1 by a new search, raised by
     * load-more, overwritten by the X-Page header and lowered again when a load-more request
     * fails.
     */
    private int page = 1;
    /**
     * Set from X-Page-Count; load-more only asks for a page while page is below it, so at the
     * initial 0 no extra page is requested before the first response.
     */
    private int pageCount = 0;
    // 0 = search in products, 1 = search in additives
    private int searchMode = 0;
    /**
     * From the "from_scanner" argument; when true the search field gets a numeric keyboard.
     */
    private boolean fromScanner = false;
    /**
     * Latest text in the search field, read by load-more so further pages follow what is typed
     * now.
     */
    private String query;

    /**
     * Delays searches while typing; removeCallbacksAndMessages(null) drops any search still
     * waiting.
     */
    private Handler handler = new Handler();

    /**
     * Takes focus from this fragment's own view tree, so nothing happens once the view is gone or
     * nothing inside it has focus.
     */
    private void hideKeyboard() {
        View currentFocus = getView() != null ? getView().findFocus() : null;
        if (currentFocus != null) {
            AppUtils.hideKeyboard(currentFocus);
        }
    }

    /**
     * Empties the list in place, then hands that same list to whichever adapters exist, and also
     * hides the add-product panel.
     */
    private void clearAdapters(ArrayList<ListItem> results) {
        if (results != null) {
            results.clear();
        }

        if (productAdapter != null) {
            productAdapter.setItems(results);
        }

        if (additiveAdapter != null) {
            additiveAdapter.setItems(results);
        }

        addLayout.setVisibility(View.GONE);
    }

    /**
     * Called by load-more; in product mode the query is built with loadMore true, so its results
     * are appended, and in additive mode the local search simply runs again.
     */
    private void loadProductPage(String query, int page, int pageSize) {
        if (searchMode == 0) {
            if (productQuery != null) {
                productQuery.cancel();
            }
            productQuery = new ProductQuery(true, page, pageSize);
            productQuery.execute(query);
        } else if (searchMode == 1) {
            // A finished task needs no cancel, so only a running or pending one is stopped.
            if (localTask != null && (localTask.getStatus() == AsyncTask.Status.RUNNING || localTask.getStatus() == AsyncTask.Status.PENDING)) {
                localTask.cancel(true);
            }
            localTask = new LocalSearchTask();
            localTask.execute(query);
        }
    }

    /**
     * Type 1 gives a plain additive list; any other value gives the product list with endless
     * scrolling. The padding from the chosen dimension is applied to top and bottom.
     */
    private void setupRecyclerView(int type) {
        int padding;
        if (type == 1) {
            padding = getResources().getDimensionPixelOffset(R.dimen.padding_recycler_view_additive);
            additiveAdapter = new AdditiveAdapter(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(additiveAdapter);
            additiveAdapter.setOnItemClickListener((item, position, view) -> onAdditiveClicked(item, position, view));
        } else {
            padding = getResources().getDimensionPixelOffset(R.dimen.padding_recycler_view_products);
            productAdapter = new ProductAdapter(context);
            LinearLayoutManager lm = new LinearLayoutManager(context);
            scrollListener = new EndlessScrollListener(lm) {

                private void showLoadingFooter() {
                    productAdapter.addLoadingItem(getString(R.string.category_detail_lazy_load_footer_view_loading), true);
                }

                private void showErrorFooter() {
                    productAdapter.addLoadingItem(getString(R.string.category_detail_lazy_load_footer_view_error), false);
                }

                @Override
                public int getItemViewType(int spanCount) {
                    return 1;
                }

                @Override
                public void onLoadMore(int page) {
                    if (AppUtils.isNetworkConnected(context)) {
                        if (SearchFragment.this.page < pageCount) {
                            SearchFragment.this.page++;
                            // The footer is added through post so the adapter changes after this
                            // scroll callback has returned.
                            recyclerView.post(this::showLoadingFooter);
                            int pageSize = AppUtils.isTablet(context) ? 20 : 10;
                            loadProductPage(query, SearchFragment.this.page, pageSize);
                        }
                    } else {
                        // Offline, page is left unchanged and an error footer is shown, so a later
                        // scroll can try the same page again.
                        recyclerView.post(this::showErrorFooter);
                    }
                }
            };
            recyclerView.setLayoutManager(lm);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.setAdapter(productAdapter);
            productAdapter.setOnItemClickListener((item, position, view) -> onProductClicked(item, position, view));
        }
        recyclerView.setPadding(0, padding, 0, padding);
    }

    private void onAdditiveClicked(ListItem additive, int position, View v) {
        hideKeyboard();
        navigateTo(AdditiveDetailFragment.newInstance((Additive) additive));
    }


    /**
     * The product detail opens only with a network connection and a host; otherwise a no-internet
     * toast is shown.
     */
    private void onProductClicked(ListItem product, int position, View view) {
        hideKeyboard();
        if (AppUtils.isNetworkConnected(context)) {
            if (host != null) {
                host.showFragment(ProductDetailFragment.newInstance((Product) product, null, null));
            }
        } else {
            AppUtils.showNoInternetToast(context);
        }
    }

    /**
     * Removes the loading footer before a new search replaces the rows.
     */
    private void resetProductList() {
        productAdapter.removeLoadingItem();
    }


    /**
     * Removes the loading footer once a later page has come back or failed.
     */
    private void refreshProductList() {
        productAdapter.removeLoadingItem();
    }

    /**
     * Request code 24 is matched in onRequestPermissionsResult; with the permission already
     * granted the scanner starts straight away.
     */
    private void requestCameraPermission(View v) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 24);
        } else {
            mainActivity.startScanWithPermission(-1L, true);
        }
    }

    /**
     * The values are read back in onCreateView: search_in 0 searches products and 1 searches
     * additives.
     */
    public static SearchFragment newInstance(int searchInPosition, boolean useScanner) {
        Bundle args = new Bundle();
        args.putInt("search_in", searchInPosition);
        args.putBoolean("from_scanner", useScanner);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * A new search always starts at page 1 and builds its query with loadMore false, so the
     * results replace the list rather than extend it.
     */
    private void searchWithQuery(String searchQuery) {
        page = 1;
        if (searchMode == 0) {
            recyclerView.post(this::resetProductList);
            if (productQuery != null) {
                productQuery.cancel();
            }
            int pageSize = AppUtils.isTablet(context) ? 20 : 10;
            productQuery = new ProductQuery(false, page, pageSize);
            productQuery.execute(searchQuery);
        } else if (searchMode == 1) {
            if (localTask != null
                    && (localTask.getStatus() == AsyncTask.Status.RUNNING
                        || localTask.getStatus() == AsyncTask.Status.PENDING)) {
                localTask.cancel(true);
            }
            localTask = new LocalSearchTask();
            localTask.execute(searchQuery);
        }
    }

    /**
     * Null or empty results empty the shared list; otherwise results becomes the additive list
     * itself. The no-items text is shown whenever the list ends up empty.
     */
    private void showLocalResults(ArrayList<Additive> additives) {
        noItemsText.setVisibility(View.GONE);

        if (additives == null || additives.isEmpty()) {
            clearAdapters(results);

        } else {
            results = additives;
            additiveAdapter.setItems(results);
        }
        if (results.size() < 1) {
            noItemsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Results are dropped if the fragment is no longer attached. With append set, the rows came
     * from load-more, so the loading footer is removed first.
     */
    private void showProductResults(ArrayList<Product> products, boolean append) {
        if (isAdded() && !isDetached()) {
            if (append) {
                recyclerView.post(SearchFragment.this::refreshProductList);
            }
            noItemsText.setVisibility(View.GONE);
            addLayout.setVisibility(View.GONE);
            if (products == null || products.isEmpty()) {
                // An empty later page keeps the rows already shown.
                if (!append) {
                    clearAdapters(results);
                }
            } else {
                if (append) {
                    // The list and the adapter both get the new rows so that results stays in step
                    // with what is displayed.
                    results.addAll(products);
                    productAdapter.addItems(products);
                } else {
                    clearAdapters(results);
                    // A copy is kept, so later appends change results and not the list the query
                    // built.
                    results = new ArrayList<>(products);
                    productAdapter.setItems(results);
                }
            }
            // An empty product search shows the add-product panel rather than the no-items text;
            // its button goes through the camera permission to the scanner.
            if (results.size() < 1) {
                noItemsText.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(v -> {
                    requestCameraPermission(v);
                });

            }
        }
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        return false;
    }

    @Override
    protected Integer getOptionsMenuRes() {
        return R.menu.menu_search;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        this.context = getContext();
        mainActivity = (MainActivity) getActivity();
        results = new ArrayList<>();
        additiveCache = AdditiveCache.getInstance();
        if (getArguments() != null) {
            searchMode = getArguments().getInt("search_in", 0);
            fromScanner = getArguments().getBoolean("from_scanner", false);
        }

        recyclerView = view.findViewById(R.id.rv_search);
        noItemsText = view.findViewById(R.id.tv_no_items);
        addButton = view.findViewById(R.id.btn_add_product);
        addLayout = view.findViewById(R.id.ll_add_product);
        setupRecyclerView(searchMode);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Setting empty text runs the text watcher, which empties the list and cancels pending and
        // running searches.
        if (item.getItemId() == R.id.action_clear) {
            searchInput.setText("");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackHandler(null);
        }
        if (mainActivity != null) {
            mainActivity.hideHint(false);
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        clearItem = menu.findItem(R.id.action_clear);
        if (clearItem != null) {
            clearItem.setVisible(searchInput.getText().length() > 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 24 && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {

                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        mainActivity.startScanWithPermission(-1L, true);
                    } else {
                        if (getFragmentManager() != null) {
                            CameraPermissionDialog fragment = CameraPermissionDialog.newInstance();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.add(fragment, CameraPermissionDialog.CAM_PERM_DIALOG);
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBackHandler(this);
        }
        trackScreen("SearchFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            searchInput = (EditText) getLayoutInflater().inflate(R.layout.search_edittext_item, null);
            if (fromScanner) {
                searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (searchMode == 1) {
                searchInput.setHint(R.string.search_hint_additives);
            }
            actionBar.setCustomView(searchInput, params);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setElevation(0f);
        }
        searchInput.setSelection(0);
        // Focus and the keyboard are requested 100 ms later, and the keyboard is shown only if the
        // field actually took focus.
        searchInput.postDelayed(() -> {
            if (searchInput.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, 0);
            }}, 100L
        );

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (clearItem != null) {
                    clearItem.setVisible(charSequence.length() > 0);
                }
                query = charSequence.toString();
                if (charSequence.length() > 0) {
                    handler.removeCallbacksAndMessages(null);
                    // additives are searched locally without delay, products after a short pause in typing
                    handler.postDelayed(() -> applySearch(charSequence), searchMode == 1 ? 0L : 400L);
                } else {
                    /*clear recycler views when no searched query*/
                    if (charSequence.length() <= 0) {
                        clearAdapters(results);
                        handler.removeCallbacksAndMessages(null);
                        if (localTask != null) {
                            localTask.cancel(true);
                        }
                        if (productQuery != null) {
                            productQuery.cancel();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            // A product search needs a network connection and shows a toast without one; an
            // additive search is local and always runs.
            private void applySearch(CharSequence charSequence) {
                if (searchMode == 0) {
                    if (AppUtils.isNetworkConnected(context)) {
                        searchWithQuery(charSequence.toString());
                    } else {
                        AppUtils.showNoInternetToast(context);
                    }
                } else {
                    searchWithQuery(charSequence.toString());
                }
            }
        });

        // The hint uses id 1 for products and 2 for additives, as onFragmentShown does.
        mainActivity.initializeHint(view);
        if (searchMode != 0) {
            mainActivity.showHint(2, getResources().getString(R.string.search_hint_wizzard_additive), true);
        } else {
            mainActivity.showHint(1, getResources().getString(R.string.search_hint_wizzard_restaurant), true);
        }
    }

    @Override
    protected boolean showHomeButton() {
        return true;
    }

    /**
     * Searches the additive cache off the main thread and returns the matches to the main thread.
     */
    public class LocalSearchTask extends BackgroundTask<String, Void, ArrayList<Additive>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ArrayList<Additive> doInBackground(String... additives) {
            return searchLocal(additives);
        }

        @Override
        protected void onPostExecute(ArrayList<Additive> localItems) {
            deliverResults(localItems);
        }

        protected ArrayList<Additive> searchLocal(String... additives) {
            // Only the first string given to execute is searched.
            return additiveCache.searchAdditives(additives[0]);
        }

        protected void deliverResults(ArrayList<Additive> localItems) {
            // Results are shown only while the fragment is visible and the task was not cancelled
            // by a newer search.
            if (isVisible()) {
                if (!isCancelled()) {
                    showLocalResults(localItems);
                }
            }
        }
    }

    /**
     * Wraps a single Retrofit call. cancel sets a flag checked both before sending and after the
     * response, so a superseded query never updates the list.
     */
    public class ProductQuery {

        /**
         * True for load-more requests: results are then appended, and a failure lowers the
         * fragment's page again.
         */
        private boolean loadMore;
        /**
         * The page this request asks for, kept apart from the fragment's page field, which headers
         * and later requests may change.
         */
        private int page;
        private int pageSize;
        private boolean cancelled = false;
        Call call;

        public ProductQuery(boolean loadMore, int page, int pageSize) {
            this.loadMore = loadMore;
            this.page = page;
            this.pageSize = pageSize;
        }

        public void cancel() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }

        /**
         * Builds a Retrofit client holding the query, page, page size and the product logs JSON,
         * then sends the request asynchronously; the response is handled through ResponseCallback.
         */
        public void execute(String query) {
            final Context context = getContext();
            Retrofit retrofit = NutriAtlasPennyApi.getRetrofit(
                    context, null, query, null, null,
                    null, page, pageSize, null,
                    AppUtils.getProductLogsJson(context));

            NutriAtlasPennyApi.GetProductsByQuery getProductsByQuery = retrofit.create(NutriAtlasPennyApi.GetProductsByQuery.class);
            // If cancel ran before this point, no request is sent.
            if (!cancelled) {
                call = getProductsByQuery.getProductsByQuery();
                call.enqueue(new ResponseCallback() {

                    @Override
                    public void onSuccess(Headers headers, Object response) {
                        handleResponse(headers, (JsonObject) response);
                    }

                    @Override
                    public void onError(int code) {
                        // Example of the rollback: a request for page 3 fails, the fragment's page
                        // goes back to 2, and the next load-more asks for page 3 again. The footer
                        // is removed either way.
                        showErrorToast(code);
                        // A failed later page is asked for again by the next load-more.
                        if (loadMore) {
                            SearchFragment.this.page = page - 1;
                            recyclerView.post(SearchFragment.this::refreshProductList);
                        }
                    }

                    // Paging state is updated from the headers before anything else; for example,
                    // X-Page "2" with X-Page-Count "5" lets load-more continue up to page 5.
                    public void handleResponse(Headers headers, JsonObject jsonResponse) {
                        ArrayList<Product> results = new ArrayList<>();
                        if (jsonResponse != null) {
                            //headers
                            String hitsHeader = headers.get("X-Hits");
                            String pageHeader = headers.get("X-Page");
                            String pageCountHeader = headers.get("X-Page-Count");
                            if (!TextUtils.isEmpty(hitsHeader)) {
                                totalHits = Integer.valueOf(hitsHeader);
                            }
                            if (!TextUtils.isEmpty(pageHeader)) {
                                SearchFragment.this.page = Integer.valueOf(pageHeader);
                            }
                            if (!TextUtils.isEmpty(pageCountHeader)) {
                                pageCount = Integer.valueOf(pageCountHeader);
                            }

                            // Products are parsed only in product mode; a parse error logs and
                            // shows a toast but keeps the products parsed before it.
                            if (searchMode == 0) {
                                JsonArray products = jsonResponse.get("products").getAsJsonArray();

                                try {
                                    for (JsonElement jProduct : products) {
                                        Product product = new Product((JsonObject) jProduct);
                                        results.add(product);
                                    }
                                } catch (JSONException e) {
                                    Logger.logException(e);
                                    showErrorToast(R.string.err_client_error);
                                }
                            }
                        } else {
                            showErrorToast(R.string.err_client_error);
                        }
                        // A query cancelled while its response was in flight stops here, so its
                        // rows never reach the list.
                        if (cancelled) {
                            return;
                        }
                        showProductResults(results, loadMore);
                        // The stored debug logs are cleared only after a response has been shown.
                        final AppPreferences appPrefs = AppPreferences.getInstance(context);
                        appPrefs.clearDebugLogs();
                    }
                });
            }
        }
    }
    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        if (getActivity() instanceof MainActivity)
            ((MainActivity)getActivity()).setBackHandler(null);
        if (mainActivity != null) {
            mainActivity.hideHint(false);
        }
    }
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        if (getActivity() instanceof MainActivity)
            ((MainActivity)getActivity()).setBackHandler(this);
        if (mainActivity != null && getView() != null) {
            mainActivity.initializeHint(getView());
            if (searchMode != 0) {
                mainActivity.showHint(2, getResources().getString(R.string.search_hint_wizzard_additive), true);
            } else {
                mainActivity.showHint(1, getResources().getString(R.string.search_hint_wizzard_restaurant), true);
            }
        }
        trackScreen("SearchFragment");

    }
}
