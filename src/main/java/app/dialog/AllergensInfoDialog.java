/*
 * Builds an info dialog whose title and message are stored in the fragment arguments, so they
 * survive recreation. buildDialog reads them back, inflates the info layout for the message and
 * adds an OK button that dismisses the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.res.Id;
import app.res.Layout;
import app.res.StringIds;
import base.BaseDialog;

/**
 * A title and a message with an OK button.
 */
public class AllergensInfoDialog extends BaseDialog {

    /**
     * Tag that callers pass when showing the dialog through a FragmentManager.
     */
    public static final String TAG = AllergensInfoDialog.class.getName() + ".INFO_DIALOG";

    public static AllergensInfoDialog newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        AllergensInfoDialog dialog = new AllergensInfoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected Builder buildDialog(Builder builder, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(Layout.dialog_info, null);
        ((TextView) view.findViewById(Id.tv_msg)).setText(requireArguments().getString("message"));
        builder.setTitle(requireArguments().getString("title"));
        builder.setView(view);
        builder.setPositiveButton(StringIds.dialog_ok, v -> dismiss());
        return builder;
    }
}
