/*
 * Shown while the additive data is updating. It is a non-cancelable dialog with a layout and a
 * single cancel button. That button asks the AdditiveCache singleton to stop the update and then
 * dismisses. Each resume logs a screen view.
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

public class UpdatingAdditivesJsonDialog extends BaseDialog {

    public static final String TAG = UpdatingAdditivesJsonDialog.class.getName() + ".UPDATING_DIALOG";

    private LayoutInflater inflater;

    private void onCancelClicked(View view) {
        AdditiveCache.getInstance().cancelUpdate();
        dismiss();
    }

    public static UpdatingAdditivesJsonDialog newInstance() {
        UpdatingAdditivesJsonDialog dialog = new UpdatingAdditivesJsonDialog();
        // Back cannot hide the dialog while the update runs, so the cancel button is the only way
        // in this class to both stop the update and close it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected Builder buildDialog(Builder builder, Bundle savedInstanceState) {
        inflater = getLayoutInflater();
        View dialogContent = inflater.inflate(Layout.dialog_updating_additives_json, null);

        builder.setTitle(getString(StringIds.update_additives_dialog_updating_title));
        builder.setView(dialogContent);

        // Cancellation is requested before dismissing, so the cache is told even if the dialog
        // goes away right after.
        builder.setNeutralButton(StringIds.dialog_cancel, this::onCancelClicked);

        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "UpdatingAdditivesJsonDialog");
    }
}
