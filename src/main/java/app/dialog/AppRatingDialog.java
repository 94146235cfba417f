/*
 * Asks the user to rate the app; since it is made non-cancelable, only its two buttons close it.
 * Either button records the answer in AppPreferences and schedules the next prompt before
 * dismissing. Only the positive button also calls the optional RatingListener set through
 * setRatingListener.
 */
package app.dialog;

import base.BaseDialog;

import app.data.AppPreferences;
import app.util.AnalyticsTracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.res.Layout;
import app.res.StringIds;

public class AppRatingDialog extends BaseDialog {

    /**
     * Called only when the user accepts, after the preferences have been updated.
     */
    public interface RatingListener {
        void onRatingAccepted();
    }

    public static final String APP_RATING_DIALOG = AppRatingDialog.class.getName() +  ".APP_RATING_DIALOG";

    private LayoutInflater layoutInflater;
    private RatingListener ratingListener;

    private void onNegativeClicked(final View view) {
        // App rating declined
        AppPreferences.getInstance(getContext()).setAppRated(false);
        AppPreferences.getInstance(getContext()).scheduleNextRating();
        dismiss();
    }

    private void onPositiveClicked(final View view) {
        // App rating accepted
        AppPreferences.getInstance(getContext()).setAppRated(true);
        AppPreferences.getInstance(getContext()).scheduleNextRating();
        // The listener is optional; without one, accepting only updates the preferences.
        if (this.ratingListener != null) this.ratingListener.onRatingAccepted();
        dismiss();
    }

    public static AppRatingDialog newInstance() {
        final AppRatingDialog fragment = new AppRatingDialog();
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    protected Builder buildDialog(final Builder builder, final Bundle savedInstanceState) {
        final View view;
        this.layoutInflater = getLayoutInflater();
        view = this.layoutInflater.inflate(Layout.dialog_app_rating, null);

        builder.setTitle(getString(StringIds.app_rating_title));
        builder.setView(view);
        builder.setNegativeButton(StringIds.app_rating_negative_btn, this::onNegativeClicked);
        builder.setPositiveButton(StringIds.app_rating_positive_btn, this::onPositiveClicked);
        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "AppRatingDialog");
    }

    // =========
    // Listeners
    // =========

    public void setRatingListener(final RatingListener listener) {
        // Replaces any earlier listener; passing null turns the callback off.
        this.ratingListener = listener;
    }
}
