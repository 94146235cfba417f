/*
 * Shows a camera permission title and message from string resources, with a single OK button that
 * dismisses the dialog. Unlike the other two dialogs here, newInstance does not call
 * setCancelable.
 */
package app.dialog;

import base.BaseDialog;

import app.util.AnalyticsTracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.res.Id;
import app.res.Layout;
import app.res.StringIds;

public class CameraPermissionDialog extends BaseDialog {

    public static final String CAM_PERM_DIALOG = CameraPermissionDialog.class.getName() +  ".CAM_PERM_DIALOG";

    private LayoutInflater layoutInflater;

    /**
     * OK only closes the dialog; no result is reported to anyone.
     */
    private void onOkClicked(final View view) {
        dismiss();
    }

    /**
     * Returns instance of dialog
     */
    public static CameraPermissionDialog newInstance() {
        return new CameraPermissionDialog();
    }

    @Override
    protected Builder buildDialog(final Builder builder, final Bundle savedInstanceState) {
        final View view;
        this.layoutInflater = getLayoutInflater();
        view = this.layoutInflater.inflate(Layout.dialog_camera_permission, null);

        builder.setTitle(getResources().getString(StringIds.dialog_camera_permission_title));

        final TextView msg = view.findViewById(Id.tv_msg);
        // The message text is set in code on the layout's tv_msg view.
        msg.setText(getString(StringIds.dialog_camera_permission_msg));

        builder.setView(view);
        builder.setPositiveButton(StringIds.dialog_ok, this::onOkClicked);
        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "CameraPermissionDialog");
    }
}
