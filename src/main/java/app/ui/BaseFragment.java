/*
 * Shared base for fragments hosted by BaseShowcaseActivity. Subclasses override three hooks for a
 * menu resource, a title resource and the home button, and the base applies them when the view is
 * created and again each time the fragment is shown after being hidden. onViewCreated looks up
 * optional toolbar, app bar and tab views by id, so later helpers check them for null. Navigation
 * goes through the FragmentHost captured in onAttach, and most helpers cast getActivity(), so they
 * need an attached fragment.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.data.AppPreferences;
import app.log.Logger;
import callback.FragmentHost;
import app.res.Id;
import app.ui2.BaseShowcaseActivity;
import app.util.AnalyticsTracker;

public abstract class BaseFragment extends Fragment {
	protected Toolbar toolbar;
	protected AppBarLayout appBarLayout;
	private TabLayout tabLayout;
	/**
	 * Set only when the attaching Context implements FragmentHost; otherwise it stays null and
	 * navigateTo does nothing.
	 */
	protected FragmentHost host;

	/**
	 * The default of null means no options menu, so onViewCreated and onFragmentShown then call
	 * setHasOptionsMenu(false).
	 */
	protected Integer getOptionsMenuRes() {
		return null;
	}

	protected Integer getTitleRes() {
		return null;
	}

	protected boolean showHomeButton() {
		return false;
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		if (context instanceof FragmentHost) {
			host = (FragmentHost) context;
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
		// Clearing first removes any items already in the activity's menu, so only this fragment's
		// resource, if any, is inflated into it.
		menu.clear();
		if (getOptionsMenuRes() != null) {
			menuInflater.inflate(getOptionsMenuRes(), menu);
		}
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public void onHiddenChanged(final boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onFragmentHidden();
		} else {
			onFragmentShown();
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		appBarLayout = view.findViewById(Id.layout_toolbar);
		toolbar = view.findViewById(Id.toolbar);
		tabLayout = view.findViewById(Id.tl_tabs);
		if (toolbar != null) {
			// The toolbar must become the action bar first, because configureActionBar and the
			// title and home steps below act on getSupportActionBar().
			getMainActivity().setSupportActionBar(toolbar);
		}
		// Tabs start hidden; only setupTabs makes them visible.
		setTabsVisible(false);
		setHasOptionsMenu(getOptionsMenuRes() != null);
		configureActionBar();
		applyTitleResource();
		applyHomeButtonState();
	}

	public void addOffsetListener(final AppBarLayout.OnOffsetChangedListener listener) {
		if (appBarLayout != null) {
			appBarLayout.addOnOffsetChangedListener(listener);
		}
	}

	protected void configureActionBar() {
		final ActionBar actionBar = getMainActivity().getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowCustomEnabled(false);
		}
	}

	protected BaseShowcaseActivity getMainActivity() {
		// Throws ClassCastException if the hosting activity is of another type, and returns null
		// while the fragment is detached.
		return (BaseShowcaseActivity) getActivity();
	}

	protected AppPreferences getAppPreferences() {
		return getMainActivity().getAppPreferences();
	}

	protected void showErrorToast(final int resId) {
		// Errors raised while the fragment is hidden or not added are dropped rather than shown.
		if (isVisible()) {
			getMainActivity().showToast(resId);
		}
	}

	protected void setHomeButtonEnabled(final boolean enabled) {
		final ActionBar actionBar = getMainActivity().getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(enabled);
			actionBar.setDisplayShowHomeEnabled(enabled);
		}
	}

	protected void setTabsVisible(final boolean visible) {
		if (tabLayout != null) {
			tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	protected void setTitle(final String title) {
		if (title != null) {
			getMainActivity().setActionBarTitle(title);
		}
	}

	protected void setTitleResource(final Integer titleRes) {
		// titleRes must not be null because it is unboxed to int for getString; applyTitleResource
		// checks for null before it calls this method.
		setTitle(getString(titleRes));
	}

	protected void setupTabs(final ViewPager viewPager) {
		if (tabLayout != null) {
			// Shows the tabs and binds them to the pager's pages.
			tabLayout.setVisibility(View.VISIBLE);
			tabLayout.setupWithViewPager(viewPager);
		}
	}

	protected void trackScreen(final String message) {
		AnalyticsTracker.getInstance().trackScreen(getActivity(), message);
	}

	private void applyHomeButtonState() {
		setHomeButtonEnabled(showHomeButton());
	}

	private void applyTitleResource() {
		// getTitleRes is called twice, so an override should return the same value each time.
		if (getTitleRes() != null) {
			setTitleResource(getTitleRes());
		}
	}

	protected void navigateTo(final Fragment fragment) {
		if (host != null && fragment != null) {
			host.showFragment(fragment);
		}
	}

	protected void onFragmentHidden() {
		Logger.d("onFragmentHidden");
	}

	/**
	 * Repeats the onViewCreated setup, because another fragment may have taken over the action bar
	 * and menu while this one was hidden; tab visibility is not reset here, so it keeps its last
	 * state.
	 */
	protected void onFragmentShown() {
		Logger.d("onFragmentShown");
		if (toolbar != null) {
			getMainActivity().setSupportActionBar(toolbar);
		}
		// invalidateOptionsMenu makes the activity rebuild its menu, which runs
		// onCreateOptionsMenu again.
		refreshOptionsMenu();
		setHasOptionsMenu(getOptionsMenuRes() != null);
		applyTitleResource();
		applyHomeButtonState();
	}

	protected void refreshOptionsMenu() {
		getMainActivity().invalidateOptionsMenu();
	}
}
