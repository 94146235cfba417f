/*
 * Collects the newsletter choice in a non-cancelable dialog with one send button. newInstance
 * stores the EAN, email and timestamp in the fragment arguments. onSendClicked reads them back and
 * passes them, with the checkbox state, to the listener before dismissing.
 */
package dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import app.data.AppPreferences;
import app.res.Id;
import app.res.Layout;
import app.res.StringIds;
import base.BaseDialog;

/**
 * Shown before the first product is sent: asks whether the sender wants the newsletter, then
 * hands the values it was opened with back with that choice.
 */
public class ProductDialog extends BaseDialog {

    public static final String TAG = ProductDialog.class.getName() + ".PRODUCT_DIALOG";

    private static final String ARG_EAN = "ean";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_TIMESTAMP = "timestamp";

    /**
     * Not kept in the arguments, so a dialog recreated by the system has no listener until
     * setListener is called again. Without one, sending only records the choice and closes.
     */
    private ProductDialogListener listener;
    private CheckBox newsletter;

    public static ProductDialog newInstance(String ean, String email, String timestamp) {
        Bundle args = new Bundle();
        args.putString(ARG_EAN, ean);
        args.putString(ARG_EMAIL, email);
        args.putString(ARG_TIMESTAMP, timestamp);
        ProductDialog dialog = new ProductDialog();
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

    public void setListener(ProductDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected Builder buildDialog(Builder builder, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Layout.dialog_send_new_product, null);
        newsletter = view.findViewById(Id.chb_newsletter);
        builder.setView(view);
        builder.setPositiveButton(StringIds.dialog_send, this::onSendClicked);
        return builder;
    }

    private void onSendClicked(View view) {
        boolean subscribed = newsletter.isChecked();
        // The preference is only ever set here, never cleared, so leaving the box unticked keeps
        // an earlier subscription.
        if (subscribed) {
            AppPreferences.getInstance(requireContext()).setNewsletterChecked();
        }
        if (listener != null) {
            Bundle args = requireArguments();
            // The primitive boolean is boxed into the listener's Boolean parameter, so it is never
            // null here.
            listener.onProductSubmit(args.getString(ARG_EAN), args.getString(ARG_EMAIL), subscribed, args.getString(ARG_TIMESTAMP));
        }
        dismiss();
    }

    public interface ProductDialogListener {
        void onProductSubmit(String ean, String email, Boolean newsletter, String timestamp);
    }
}
