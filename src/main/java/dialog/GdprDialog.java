/*
 * Builds a non-cancelable dialog with a title, a consent checkbox view and one OK button, and
 * keeps the OK button enabled only while the box is ticked. buildDialog stores the Builder because
 * the button exists only after BaseDialog's onCreateView has called create(). That happens before
 * onViewCreated reads the button.
 */
package dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import app.data.AppPreferences;
import app.res.Id;
import app.res.Layout;
import app.res.StringIds;
import base.BaseDialog;

/**
 * Asks for the consent to the processing of personal data at the first start. It is confirmed
 * only with the consent ticked, which is then recorded, so the dialog does not show again.
 */
public class GdprDialog extends BaseDialog {

    public static final String TAG = GdprDialog.class.getName() + ".GDPR_DIALOG";

    private Builder builder;
    private CheckBox consent;

    public static GdprDialog newInstance() {
        GdprDialog dialog = new GdprDialog();
        // Back presses and outside taps do not close it; only the OK button does.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected Builder buildDialog(Builder builder, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Layout.dialog_gdpr_confirm, null);
        consent = view.findViewById(Id.chb_gdpr);
        this.builder = builder;
        builder.setTitle(getString(StringIds.dialog_gdpr_title));
        builder.setView(view);
        builder.setPositiveButton(StringIds.dialog_ok, this::onConfirmClicked);
        return builder;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button confirm = builder.getPositiveButton();
        // Starts from the box's current state so the button matches it from the first frame.
        confirm.setEnabled(consent.isChecked());
        consent.setOnCheckedChangeListener((button, checked) -> confirm.setEnabled(checked));
    }

    private void onConfirmClicked(View view) {
        AppPreferences.getInstance(requireContext()).setConsentGiven();
        dismiss();
    }
}
