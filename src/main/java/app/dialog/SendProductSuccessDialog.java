/*
 * Confirms that a product was sent. It reuses the error dialog's layout with the success message
 * and sets no title. OK only dismisses it, and each resume logs a screen view.
 */
package app.dialog;

import base.BaseDialog;
import app.res.Id;
import app.res.Layout;
import app.res.StringIds;
import app.util.AnalyticsTracker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SendProductSuccessDialog extends BaseDialog {

    public static final String TAG = SendProductSuccessDialog.class.getName() + ".SEND_PRODUCT_SUCCESS_DIALOG";

    public static SendProductSuccessDialog newInstance() {
        SendProductSuccessDialog dialog = new SendProductSuccessDialog();
        // This is overridden later, when buildDialog calls setCancelable(true) as the dialog is
        // built.
        dialog.setCancelable(false);
        return dialog;
    }

    private void onOkClicked(View view) {
        dismiss();
    }

    @Override
    protected Builder buildDialog(Builder builder, Bundle savedInstanceState) {
        // Reuses the error dialog layout, only the message differs
        View dialogContent = getLayoutInflater().inflate(Layout.dialog_send_new_product_error, null);

        TextView messageView = dialogContent.findViewById(Id.tv_msg);
        messageView.setText(StringIds.dialog_send_success_msg);

        builder.setView(dialogContent);
        builder.setPositiveButton(StringIds.dialog_ok, this::onOkClicked);

        // Undoes the setCancelable(false) from newInstance at build time, so back presses can
        // close the dialog once it is shown.
        setCancelable(true);

        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "SendNewProductSuccessDialog");
    }
}
