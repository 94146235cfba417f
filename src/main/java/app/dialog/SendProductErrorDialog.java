/*
 * Tells the user that sending a product failed, using a non-cancelable dialog. It shows a message
 * inside a layout and has an OK button that only dismisses. Each resume logs a screen view.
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

public class SendProductErrorDialog extends BaseDialog {

    public static final String TAG = SendProductErrorDialog.class.getName() + ".SEND_PRODUCT_ERROR_DIALOG";

    public static SendProductErrorDialog newInstance() {
        // The empty arguments bundle is never read in this class; it only makes getArguments()
        // non-null.
        Bundle args = new Bundle();

        SendProductErrorDialog dialog = new SendProductErrorDialog();
        dialog.setArguments(args);
        dialog.setCancelable(false);

        return dialog;
    }

    private void onOkClicked(View view) {
        dismiss();
    }

    @Override
    protected Builder buildDialog(Builder builder, Bundle savedInstanceState) {
        View dialogContent = getLayoutInflater().inflate(Layout.dialog_send_new_product_error, null);

        builder.setTitle(getString(StringIds.dialog_send_error_title));

        TextView messageView = dialogContent.findViewById(Id.tv_msg);
        // The resource id overload is used, so the TextView resolves the message text itself.
        messageView.setText(StringIds.dialog_send_error_msg);

        builder.setView(dialogContent);
        // No listener exists here, so the caller is never told when the user acknowledges the
        // error.
        builder.setPositiveButton(StringIds.dialog_ok, this::onOkClicked);
        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "SendNewProductErrorDialog");
    }
}
