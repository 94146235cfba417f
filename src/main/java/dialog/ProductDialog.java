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

    private static final String ARG_NAME = "name";
    private static final String ARG_EAN = "ean";
    private static final String ARG_CATEGORY = "category";

    private ProductDialogListener listener;
    private CheckBox newsletter;

    public static ProductDialog newInstance(String name, String ean, String category) {
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_EAN, ean);
        args.putString(ARG_CATEGORY, category);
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
        if (subscribed) {
            AppPreferences.getInstance(requireContext()).setNewsletterChecked();
        }
        if (listener != null) {
            Bundle args = requireArguments();
            listener.onProductSubmit(args.getString(ARG_NAME), args.getString(ARG_EAN), subscribed, args.getString(ARG_CATEGORY));
        }
        dismiss();
    }

    public interface ProductDialogListener {
        void onProductSubmit(String name, String ean, Boolean newsletter, String category);
    }
}
