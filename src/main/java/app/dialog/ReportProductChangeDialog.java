/*
 * Asks the user to confirm a product-change report. buildDialog inflates a layout, fills its
 * message view and adds a single OK button. That button's handler notifies the optional
 * ProductChangeListener and then dismisses. The host must call setListener for the confirmation to
 * reach it; without a listener, OK only closes the dialog. Each resume logs a screen view.
 */
package app.dialog;

import base.BaseDialog;
import app.res.Id;
import app.res.Layout;
import app.res.StringIds;
import app.util.AnalyticsTracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ReportProductChangeDialog extends BaseDialog {

    public static final String TAG = ReportProductChangeDialog.class.getName() + ".LOC_PERM_DIALOG";

    private LayoutInflater inflater;
    private ProductChangeListener listener;

    private void onOkClicked(View view) {
        if (listener != null) {
            listener.onConfirmed();
        }

        dismiss();
    }

    public static ReportProductChangeDialog newInstance() {
        return new ReportProductChangeDialog();
    }

    @Override
    protected Builder buildDialog(Builder builder, Bundle savedInstanceState) {
        inflater = getLayoutInflater();
        View dialogContent = inflater.inflate(Layout.dialog_report_product_change, null);

        builder.setTitle(getResources().getString(StringIds.dialog_report_product_change_title));

        // The layout must contain a view with this id; if findViewById returns null, the setText
        // call on the next line throws.
        TextView messageView = dialogContent.findViewById(Id.tv_msg);
        messageView.setText(getString(StringIds.dialog_report_product_change_msg));

        builder.setView(dialogContent);

        builder.setPositiveButton(StringIds.dialog_ok, this::onOkClicked);

        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "ReportProductChangeDialog");
    }

    public void setListener(ProductChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the OK handler only, and before the dialog is dismissed.
     */
    public interface ProductChangeListener {
        void onConfirmed();
    }
}
