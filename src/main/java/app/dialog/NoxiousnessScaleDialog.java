/*
 * Displays a fixed layout under a title, with a single OK button that only closes it. A screen
 * view is recorded with the analytics tracker on every resume. newInstance leaves it cancelable,
 * unlike several sibling dialogs.
 */
package app.dialog;

import base.BaseDialog;
import app.res.Layout;
import app.res.StringIds;
import app.util.AnalyticsTracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class NoxiousnessScaleDialog extends BaseDialog {

    public static final String TAG = NoxiousnessScaleDialog.class.getName() + ".NOX_SCALE_DIALOG";
    private LayoutInflater inflater;

    private void onOkClicked(View view) {
        dismiss();
    }

    public static NoxiousnessScaleDialog newInstance() {
        return new NoxiousnessScaleDialog();
    }

    @Override
    protected Builder buildDialog(Builder builder, Bundle savedInstanceState) {
        inflater = getLayoutInflater();
        View dialogContent = inflater.inflate(Layout.dialog_noxiousness_scale, null);

        builder.setTitle(getResources().getString(StringIds.noxiousness_dialog_title));
        builder.setView(dialogContent);

        // The button label is passed as a string resource id rather than a resolved string; its
        // handler does nothing but dismiss.
        builder.setPositiveButton(StringIds.dialog_ok, this::onOkClicked);

        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "NoxiousnessScaleDialog");
    }
}
