/*
 * Shows a non-cancelable alert whose two buttons pass the user's choice to an optional listener
 * and then close it. newInstance builds the dialog, and the host attaches a listener through
 * setListener. buildDialog wires each button to a private handler, which calls the listener only
 * if one is set and then dismisses while allowing state loss.
 */
package app.dialog;

import base.BaseDialog;
import app.res.StringIds;

import android.os.Bundle;
import android.view.View;

public class AdMobDialog extends BaseDialog {

    public static final String TAG = AdMobDialog.class.getName() + ".AD_MOB_DIALOG";
    /**
     * Kept only in this field and never put in the arguments; while it is null, either button just
     * closes the dialog.
     */
    private AdMobDialogListener listener;

    public static AdMobDialog newInstance() {
        AdMobDialog fragment = new AdMobDialog();
        fragment.setCancelable(false);
        return fragment;
    }

    private void onNegativeClicked(View view) {
        if (listener != null) {
            listener.onNegative();
        }
        // Unlike dismiss(), this still closes the dialog if the host's state has already been
        // saved, instead of throwing.
        dismissAllowingStateLoss();
    }

    private void onPositiveClicked(View view) {
        if (listener != null) {
            listener.onPositive();
        }
        dismissAllowingStateLoss();
    }

    public void setListener(AdMobDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected Builder buildDialog(Builder builder, Bundle savedInstanceState) {
        builder.setTitle(getString(StringIds.dialog_alert));
        builder.setMessage(getString(StringIds.dialog_admob_msg));
        builder.setNegativeButton(getString(StringIds.dialog_admob_negative_btn), this::onNegativeClicked);
        builder.setPositiveButton(getString(StringIds.dialog_admob_positive_btn), this::onPositiveClicked);
        return builder;
    }

    public interface AdMobDialogListener {
        void onNegative();
        void onPositive();
    }
}
