/*
 * Shows the about screen: a scroll view with the version text and buttons that open web pages or
 * start a feedback email, plus an author icon that loads a page into an embedded WebView. Tapping
 * the icon with a network connection starts the load and pulses the icon until the WebView reports
 * 100 progress. revealWebView then zooms the icon and fades out the scroll view to switch to the
 * WebView. While shown or resumed, the fragment registers as MainActivity's back handler, so back
 * first walks WebView history and then returns to the about content. The firstLoad flag, set on
 * each author click, makes the first finished page clear history.
 */
package app.fragment;

import app.ui.BaseFragment;

import callback.BackPressListener;

import app.util.AppUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.common.AppEnvironment;

import app.res.Id;
import app.res.Layout;
import app.res.MenuIds;
import app.res.StringIds;

public class AboutFragment extends BaseFragment implements BackPressListener {

	/**
	 * Receives the WebView's load progress, 0 to 100, from ProgressChromeClient; here it feeds
	 * setLoadProgress.
	 */
	interface ProgressListener {
		void onProgress(int progress);
	}

	private class ProgressChromeClient extends WebChromeClient {

		private ProgressListener progressListener;

		public ProgressChromeClient(ProgressListener progressChangeListener) {
			this.progressListener = progressChangeListener;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The listener is notified before the default handling runs.
			progressListener.onProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	}

	private ScrollView scrollView;
	private WebView webView;
	private Context context;
	private AppEnvironment appEnvironment;
	private ProgressBar progressBar;
	private TextView versionTextView;
	private TextView broughtByTextView;
	private ImageView authorIcon;
	private ImageView authorTextImage;
	private Button writeUsButton;
	private Button helpButton;
	private Button vopButton;
	private Button oouButton;
	/**
	 * True from an author click until the next page finishes; onPageFinished then clears history
	 * and resets it, so back from that page leaves the WebView instead of reaching an earlier
	 * author visit.
	 */
	private boolean firstLoad = true;

	/**
	 * firstLoad is set before loadUrl so the page this load produces counts as the first one.
	 * Without a network nothing loads; the icon only wobbles.
	 */
	private void onAuthorIconClicked(View v) {
		if (AppUtils.isNetworkConnected(context)) {
			firstLoad = true;
			webView.loadUrl(getString(StringIds.about_author_url));
			// The pulse restarts itself until progress reaches 100, so it also serves as the
			// loading indicator before the reveal.
			pulseAuthorIcon();
		} else {
			wobbleAuthorIcon();
		}

	}

	/**
	 * Makes the author text image behave exactly like the icon by running the icon's own click
	 * listener.
	 */
	private void triggerAuthorClick(View v) {
		authorIcon.callOnClick();
	}

	private void openBroughtByUrl(View v) {
		AppUtils.openUrlInBrowser(context, getString(StringIds.about_brought_by_url));
	}

	private void openOouUrl(View v) {
		AppUtils.openUrlInBrowser(context, getString(StringIds.about_oou_url));
	}

	private void openVopUrl(View v) {
		AppUtils.openUrlInBrowser(context, getString(StringIds.about_vop_url));
	}

	private void openHelpUrl(View v) {
		AppUtils.openUrlInBrowser(context, getString(StringIds.about_help_url));
	}

	/**
	 * Substitutes the version name for the placeholder token in the subject template. Any
	 * exception, for example startActivity finding no app for the intent, shows a short error
	 * toast instead.
	 */
	private void sendFeedbackEmail(String versionName, View v) {
		try {
			Intent intent = AppUtils.createEmailIntent(v.getContext(), getString(StringIds.about_write_us_email_address),
					getString(StringIds.about_write_us_subject).replace("\u02c6s\u02c6", versionName), "", getString(StringIds.about_write_us));
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, StringIds.err_unknown_error, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Undoes revealWebView, which left the scroll view at 0 alpha and the icon at 30x scale.
	 * Invalidating the menu lets onPrepareOptionsMenu hide the browser item again.
	 */
	private void showAboutContent() {
		scrollView.setAlpha(1f);
		authorIcon.setScaleX(1f);
		authorIcon.setScaleY(1f);
		scrollView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * Registers for back presses whenever the fragment becomes visible; onFragmentHidden clears
	 * the handler again.
	 */
	@Override
	protected void onFragmentShown() {
		super.onFragmentShown();
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setBackHandler(this);
		}
		trackScreen("AboutFragment");
	}

	@Override
	protected void onFragmentHidden() {
		super.onFragmentHidden();
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setBackHandler(null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Layout.fragment_about, container, false);
		context = getContext();
		appEnvironment = AppEnvironment.getInstance();

		scrollView = view.findViewById(Id.scroll_view);
		webView = view.findViewById(Id.web_view_adt);
		versionTextView = view.findViewById(Id.tv_version);
		broughtByTextView = view.findViewById(Id.tv_brought_by);
		authorIcon = view.findViewById(Id.iv_author_icon);
		authorTextImage = view.findViewById(Id.iv_author_text);
		writeUsButton = view.findViewById(Id.btn_write_us);
		helpButton = view.findViewById(Id.btn_help);
		vopButton = view.findViewById(Id.btn_vop);
		oouButton = view.findViewById(Id.btn_oou);
		progressBar = view.findViewById(Id.progress_bar);

		// Both placeholder tokens in the version template are filled in one string; for example,
		// version 2.1 and build 45 replace their own tokens.
		final String versionName = AppUtils.getAppVersionName(context);
		final int build = AppUtils.getCachedVersionCode(context);
		String formattedVersion = getString(StringIds.about_app_version).replace("\u02c6version\u02c6", versionName)
				.replace("\u02c6build\u02c6", String.valueOf(build));

		versionTextView.setText(formattedVersion);

		writeUsButton.setOnClickListener(v -> sendFeedbackEmail(versionName, v));
		helpButton.setOnClickListener(v -> openHelpUrl(v));
		vopButton.setOnClickListener(v -> openVopUrl(v));
		oouButton.setOnClickListener(v -> openOouUrl(v));
		broughtByTextView.setOnClickListener(v -> openBroughtByUrl(v));
		authorTextImage.setOnClickListener(v -> triggerAuthorClick(v));
		authorIcon.setOnClickListener(v -> onAuthorIconClicked(v));

		webView.setVerticalScrollBarEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WebSettings settings = webView.getSettings();
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Progress goes to setLoadProgress, which hides the bar at 100.
		webView.setWebChromeClient(new ProgressChromeClient(progress -> setLoadProgress(progress)));

		// Shows the progress bar on each page start and removes it on finish; only the first
		// finished page after an author click clears history.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				if (firstLoad) {
					webView.clearHistory();
				}
				firstLoad = false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
		});

		return view;
	}

	/**
	 * At 100 the bar becomes INVISIBLE; onPageFinished later sets it to GONE.
	 */
	private void setLoadProgress(int progress) {
		progressBar.setProgress(progress);
		if (progress == 100) {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem showInBrowserItem = menu.findItem(Id.show_in_browser);
		// The browser item is visible only while the WebView is shown; revealWebView and
		// showAboutContent invalidate the menu to refresh this.
		if (webView.getVisibility() == View.VISIBLE) {
			showInBrowserItem.setVisible(true);
		} else {
			showInBrowserItem.setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Id.show_in_browser) {
			// Opens the fixed author URL in the external browser, not the WebView's current page;
			// the call still falls through to super.
			AppUtils.openUrlInBrowser(context, getString(StringIds.about_author_url));
		}
		return super.onOptionsItemSelected(item);
	}

	private void pulseAuthorIcon() {
		final AnimatorSet set = new AnimatorSet();
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end of each cycle the WebView's progress is checked. At 100 the reveal
				// starts; otherwise the same set restarts for another 500 ms pulse.
				if (webView.getProgress() == 100) {
					revealWebView();
				} else {
					set.start();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		ObjectAnimator shrinkX = ObjectAnimator.ofFloat(authorIcon, View.SCALE_X, 0.85f).setDuration(250);
		ObjectAnimator shrinkY = ObjectAnimator.ofFloat(authorIcon, View.SCALE_Y, 0.85f).setDuration(250);
		ObjectAnimator growX = ObjectAnimator.ofFloat(authorIcon, View.SCALE_X, 1f).setDuration(250);
		ObjectAnimator growY = ObjectAnimator.ofFloat(authorIcon, View.SCALE_Y, 1f).setDuration(250);

		set.play(shrinkX).with(shrinkY);
		// The grow runs after the shrink, so one pulse goes to 0.85 scale in 250 ms and back to 1
		// in another 250 ms.
		set.play(growX).with(growY).after(shrinkX);
		set.start();
	}

	private void wobbleAuthorIcon() {
		final AnimatorSet set = new AnimatorSet();
		// Rotates through shrinking angles, 20 down to 6 degrees each way, and ends at 0, all
		// within 500 ms.
		set.play(ObjectAnimator.ofFloat(authorIcon, View.ROTATION, 0, 20, -20, 15, -15, 6, -6, 0).setDuration(500));
		set.start();
	}

	private void revealWebView() {
		// The WebView is shown first and the menu refreshed, so the browser item appears while the
		// transition is still running.
		webView.setVisibility(View.VISIBLE);
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
		final AnimatorSet set = new AnimatorSet();
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The scroll view leaves the layout only after its fade to 0 alpha finishes;
				// showAboutContent restores both.
				scrollView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		ObjectAnimator shrinkX = ObjectAnimator.ofFloat(authorIcon, View.SCALE_X, 0.85f).setDuration(250);
		ObjectAnimator shrinkY = ObjectAnimator.ofFloat(authorIcon, View.SCALE_Y, 0.85f).setDuration(250);
		// After the 250 ms shrink, the icon scales up 30 times over 1000 ms while the scroll view
		// fades in parallel.
		ObjectAnimator growX = ObjectAnimator.ofFloat(authorIcon, View.SCALE_X, 30f).setDuration(1_000);
		ObjectAnimator growY = ObjectAnimator.ofFloat(authorIcon, View.SCALE_Y, 30f).setDuration(1_000);
		ObjectAnimator transparency = ObjectAnimator.ofFloat(scrollView, View.ALPHA, 0f).setDuration(1_000);
		set.play(shrinkX).with(shrinkY);
		set.play(growX).with(growY).after(shrinkX);
		set.play(transparency).after(shrinkX);
		set.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setBackHandler(this);
		}
		trackScreen("AboutFragment");
	}

	@Override
	public void onPause() {
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setBackHandler(null);
		}
		super.onPause();
	}

	@Override
	public boolean onBackPressed() {
		if (webView!= null && webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack() == false) {
			showAboutContent();
			return true;
		}
		return false;
	}

	@Override
	protected Integer getTitleRes() {
		return StringIds.about_activity_title;
	}

	@Override
	protected Integer getOptionsMenuRes() {
		return MenuIds.menu_about;
	}

	@Override
	protected boolean showHomeButton() {
		return true;
	}
}
