/*
 * Offers to refresh the cached additive data through a non-cancelable dialog. One button starts an
 * update through the AdditiveCache singleton with the host activity; the other tells the cache to
 * skip the update. Either button then dismisses. Because back cannot close the dialog, the user
 * leaves it by choosing one of the two, so the cache hears a decision.
 */
package app.dialog;

import base.BaseDialog;
import app.data.AdditiveCache;
import app.res.Layout;
import app.res.StringIds;
import app.util.AnalyticsTracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class UpdateAdditivesJsonDialog extends BaseDialog {

    public static final String TAG = UpdateAdditivesJsonDialog.class.getName() + ".UPDATE_DIALOG";

    private LayoutInflater inflater;

    private void onRefreshNowClicked(View view) {
        // Runs before dismiss, so getActivity() is read while the fragment is still attached to
        // its host.
        AdditiveCache.getInstance().startUpdate(getActivity());
        dismiss();
    }

    private void onRefreshLaterClicked(View view) {
        AdditiveCache.getInstance().skipUpdate();
        dismiss();
    }

    public static UpdateAdditivesJsonDialog newInstance() {
        UpdateAdditivesJsonDialog dialog = new UpdateAdditivesJsonDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected Builder buildDialog(Builder builder, Bundle savedInstanceState) {
        inflater = getLayoutInflater();
        View dialogContent = inflater.inflate(Layout.dialog_update_additives_json, null);

        builder.setTitle(getString(StringIds.update_additives_dialog_update_title));
        builder.setView(dialogContent);

        // "Refresh now" takes the neutral slot and "later" the positive one; these roles decide
        // where each button is placed.
        builder.setNeutralButton(StringIds.dialog_refresh_now, this::onRefreshNowClicked);
        builder.setPositiveButton(StringIds.dialog_refresh_later, this::onRefreshLaterClicked);

        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "UpdateAdditivesJsonDialog");
    }
}
