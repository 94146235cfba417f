/*
 * Builds fragment dialogs in code. onCreateDialog supplies a bare styled Dialog, and onCreateView
 * hands a fresh Builder to the subclass's buildDialog, then turns the filled Builder into the
 * content view with create(). The Builder collects the text, icon, custom view and button
 * listeners. create() inflates one panel for each part that was set and stacks them vertically.
 * Handles such as the positive button and the title progress bar exist only after create(), so
 * subclasses keep the Builder and read them later, for example in onViewCreated.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.res.Id;
import app.res.Layout;
import app.res.StyleIds;

/**
 * A dialog whose content each subclass describes with a Builder: title, message, own view and up
 * to three buttons. A button only calls its listener; the listener dismisses the dialog.
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Subclasses fill and return the given Builder. It is called from every onCreateView, so a
     * recreated dialog builds its content again from scratch.
     */
    protected abstract Builder buildDialog(Builder builder, Bundle savedInstanceState);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog has no content of its own; DialogFragment places the view returned by
        // onCreateView into it.
        return new Dialog(requireContext(), StyleIds.SDL_Dialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildDialog(new Builder(requireContext(), inflater), savedInstanceState).create();
    }

    public static class Builder {
        private final Context context;
        private final LayoutInflater inflater;
        private CharSequence title;
        private Drawable icon;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private CharSequence negativeText;
        private View.OnClickListener negativeListener;
        private CharSequence neutralText;
        private View.OnClickListener neutralListener;
        /**
         * headerView, progressBar and positiveButton are set by create(). They stay null before it
         * runs, or when their part was not requested.
         */
        private View headerView;
        private ProgressBar progressBar;
        private Button positiveButton;

        public Builder(Context context, LayoutInflater inflater) {
            this.context = context;
            this.inflater = inflater;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), listener);
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
            return setNegativeButton(context.getString(textRes), listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Only a string-resource form exists for the neutral button, unlike the positive and
         * negative ones.
         */
        public Builder setNeutralButton(int textRes, View.OnClickListener listener) {
            neutralText = context.getString(textRes);
            neutralListener = listener;
            return this;
        }

        public Button getPositiveButton() {
            return positiveButton;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public View getHeaderView() {
            return headerView;
        }

        /**
         * Builds the dialog's view: the title row, the message, the own view, the buttons.
         */
        public View create() {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // The icon is shown only inside the title row, so an icon set without a title is never
            // displayed.
            if (title != null) {
                headerView = inflater.inflate(Layout.dialog_part_title, content, false);
                TextView titleView = headerView.findViewById(Id.sdl__title);
                titleView.setText(title);
                // The icon goes at the start edge, so it follows right-to-left layouts.
                titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                progressBar = headerView.findViewById(Id.sdl__title_progressbar);
                content.addView(headerView);
            }
            if (message != null) {
                View messagePanel = inflater.inflate(Layout.dialog_part_message, content, false);
                ((TextView) messagePanel.findViewById(Id.sdl__message)).setText(message);
                content.addView(messagePanel);
            }
            if (view != null) {
                View customPanel = inflater.inflate(Layout.dialog_part_custom, content, false);
                ((FrameLayout) customPanel.findViewById(Id.sdl__custom)).addView(view);
                content.addView(customPanel);
            }
            // The panel is added only when at least one button has text; a listener given with
            // null text produces no button.
            if (positiveText != null || negativeText != null || neutralText != null) {
                ViewGroup buttons = (ViewGroup) inflater.inflate(Layout.dialog_part_button_panel, content, false);
                // Buttons are added neutral, negative, positive, so the positive button is always
                // the last child of the panel.
                addButton(buttons, neutralText, neutralListener);
                addButton(buttons, negativeText, negativeListener);
                positiveButton = addButton(buttons, positiveText, positiveListener);
                content.addView(buttons);
            }
            return content;
        }

        private Button addButton(ViewGroup buttons, CharSequence text, View.OnClickListener listener) {
            if (text == null) {
                // Returning null here lets create() leave positiveButton null when no positive
                // text was set.
                return null;
            }
            Button button = (Button) inflater.inflate(Layout.dialog_part_button, buttons, false);
            button.setText(text);
            // A null listener gives a button that does nothing when clicked.
            button.setOnClickListener(listener);
            buttons.addView(button);
            return button;
        }
    }
}
