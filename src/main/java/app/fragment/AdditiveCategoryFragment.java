/*
 * Lists the additives of one category, read from AdditiveCache, in a RecyclerView inside a
 * swipe-to-refresh layout, or shows an empty message. onCreateView reads the category from the
 * arguments, builds the adapter and loads at once. A swipe reloads the same category. Tapping an
 * item opens its detail screen, and the menu opens search or NoxiousnessScaleDialog.
 */
package app.fragment;

import app.data.AdditiveCache;

import app.dialog.NoxiousnessScaleDialog;

import app.ui.BaseFragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.renrezo.databaze_potravin.model.Additive;
import cz.renrezo.databaze_potravin.model.AdditiveCategory;
import cz.renrezo.databaze_potravin.model.ListItem;
import cz.renrezo.databaze_potravin.view.SwipeRefreshLayout;

import java.util.ArrayList;

import app.adapter.AdditiveAdapter;

import app.res.DimenRes;
import app.res.Id;
import app.res.Layout;
import app.res.MenuIds;
import app.res.StringIds;

public class AdditiveCategoryFragment extends BaseFragment {

	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private TextView emptyView;
	private Context context;
	private AdditiveCache dataRepository;
	private AdditiveCategory category;
	/**
	 * Holds the last non-empty list shown; an empty load leaves it unchanged.
	 */
	private ArrayList additives;
	private AdditiveAdapter adapter;
	private Handler handler;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater
			.inflate(Layout.layout_recyclerview_with_toolbar, container, false);
		// Created during onCreateView, which runs on the main thread, so the delayed spinner stop
		// runs on that thread.
		handler = new Handler();
		context = getContext();
		dataRepository = AdditiveCache.getInstance();
		if (getArguments() != null) {
			this.category = getArguments().getParcelable("additive_category");
		}
		if (category != null) {
			setTitle(category.getName());
		}

		refreshLayout = view.findViewById(Id.swipe_refresh_layout);
		recyclerView = view.findViewById(Id.rv_data);
		emptyView = view.findViewById(Id.tv_no_data);

		int padding = getResources().getDimensionPixelOffset(DimenRes.padding_recycler_view_additive);
		recyclerView.setPadding(0, padding, 0, padding);

		refreshLayout.setOnRefreshListener(() -> reloadCategory());
		// The spinner starts on so the initial load shows it; showAdditives turns it off 250 ms
		// after filling the list.
		refreshLayout.setRefreshing(true);

		setupRecyclerView();
		loadCategory(category);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (category!= null) {
			setTitle(category.getName());
		}
		addOffsetListener(refreshLayout);
	}

	private void stopRefreshing() {
		refreshLayout.setRefreshing(false);
	}

	private void reloadCategory() {
		loadCategory(category);
	}

	/**
	 * A null category, such as when the arguments are missing, takes the empty-state path without
	 * querying the cache.
	 */
	private void loadCategory(AdditiveCategory category) {
		if (category != null) {
			// A null or empty result from the cache also ends in the empty message.
			showAdditives(dataRepository.getAdditivesByCategory(category.getId()));
		} else {
			showAdditives(null);
		}
	}

	private void setupRecyclerView() {
		adapter = new AdditiveAdapter(context);
		recyclerView.setNestedScrollingEnabled(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener((data, position, view) -> {
			onItemClick(data, position, view);
		});
	}

	private void onItemClick(ListItem data, int position, View view) {
		// Items delivered by AdditiveAdapter are cast to Additive to build the detail fragment.
		navigateTo(AdditiveDetailFragment.newInstance((Additive) data));
	}

	private void showAdditives(ArrayList additives) {

		// Skipped when the fragment is not attached, so views and getString are not touched then;
		// the spinner keeps its state in that case.
		if (isAdded() && !isDetached()) {
			if (additives != null && additives.size() != 0) {
				this.additives = additives;
				adapter.setItems(additives);
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getString(StringIds.all_additives_additives_empty));
			}
			// The 250 ms delay keeps the spinner visible briefly even when the cache answers
			// instantly.
			handler.postDelayed(() -> stopRefreshing(), 250);
		}
	}

	@Override
	protected Integer getOptionsMenuRes() {
		return MenuIds.menu_additives;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == Id.action_search) {
			navigateTo(SearchFragment.newInstance(1, false));
			return true;
		} else if (id == Id.action_info) {
			// The dialog is shown only when a fragment manager exists, but the item counts as
			// handled either way.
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
		trackScreen("AdditiveCategoryFragment");
	}

	@Override
	protected boolean showHomeButton() {
		return true;
	}

	@Override
	protected void onFragmentShown() {
		super.onFragmentShown();
		trackScreen("AdditiveCategoryFragment");
	}

	/**
	 * Stores the category under the key onCreateView reads; a fragment built without this method
	 * has no category and shows the empty message.
	 */
	public static AdditiveCategoryFragment newInstance(AdditiveCategory category) {
		Bundle args = new Bundle();
		args.putParcelable("additive_category", category);
		AdditiveCategoryFragment fragment = new AdditiveCategoryFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
