/*
 * Lists allergens with a switch for each one and, for allergens that support trace amounts, a
 * second switch for traces. The chosen keys live in one set read from AppPreferences when the
 * adapter is built. Each toggle changes that set and writes it back with setAllergies, so the
 * stored choice follows every tap. Turning an allergen on adds both its plain and trace keys,
 * turning it off removes both, and the trace row expands or collapses to match.
 */
package app.adapter;

import app.data.AppPreferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.base.BaseItemAdapter;
import app.res.Id;
import app.res.Layout;
import app.util.AppUtils;

import cz.renrezo.databaze_potravin.model.Allergen;

import java.util.ArrayList;
import java.util.Set;

public class AllergyAdapter extends BaseItemAdapter {
    private AppPreferences allergens;
    /**
     * Shared by all rows; it holds the plain and trace keys of the selected allergens. An allergen
     * counts as selected when its plain key is present.
     */
    private Set<String> selected;

    public AllergyAdapter(Context context, ArrayList<Allergen> allergens, AppPreferences appAllergens) {
        super(context, allergens, Layout.item_allergy);
        this.allergens = appAllergens;
        selected = appAllergens.getAllergies();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllergyViewHolder(createItemView(parent));
    }

    class AllergyViewHolder extends BaseViewHolder {
        private RelativeLayout rootLayout;
        private ImageView icon;
        private RelativeLayout descriptionLayout;
        private TextView title;
        private TextView description;
        private SwitchCompat allergySwitch;
        private RelativeLayout traceLayout;
        private TextView traceTitle;
        private SwitchCompat traceSwitch;

        public AllergyViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(Id.rl_allergy_root);
            icon = view.findViewById(Id.iv_allergy);
            descriptionLayout = view.findViewById(Id.rl_allergy_description);
            title = view.findViewById(Id.tv_allergy_title);
            description = view.findViewById(Id.tv_allergy_description);
            allergySwitch = view.findViewById(Id.sw_allergy);
            traceLayout = view.findViewById(Id.rl_allergy_trace);
            traceTitle = view.findViewById(Id.tv_allergy_trace_title);
            traceSwitch = view.findViewById(Id.sw_allergy_trace);
        }

        @Override
        protected void bind(Object item) {
            bindAllergen((Allergen) item);
        }

        /**
         * Taps on the row and on its description are forwarded to the switch, so the switch's
         * change listener does the work.
         */
        private void onRootClick(View view) {
            allergySwitch.performClick();
        }

        private void onDescriptionClick(View view) {
            allergySwitch.performClick();
        }

        private void onTraceClick(View view) {
            traceSwitch.performClick();
        }

        /**
         * The trace switch is checked while its listener is already attached, so onTraceToggled
         * may also run and store the trace key again. Because selected is a set, the duplicate add
         * has no effect.
         */
        private void onAllergyToggled(Allergen allergen, CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selected.add(allergen.getPlainKey());
                selected.add(allergen.getTraceKey());
                traceSwitch.setChecked(true);
                allergens.setEditAllergens();
            } else {
                selected.remove(allergen.getPlainKey());
                selected.remove(allergen.getTraceKey());
            }
            // Only trace-capable allergens animate their trace row; for the others, bind has
            // already set it to gone.
            if (allergen.isTraceAmount()) {
                if (isChecked) {
                    AppUtils.expandView(traceLayout);
                } else {
                    AppUtils.collapseView(traceLayout);
                }
            }
            allergens.setAllergies(selected);
        }

        private void onTraceToggled(Allergen allergen, CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selected.add(allergen.getTraceKey());
            } else {
                selected.remove(allergen.getTraceKey());
            }
            allergens.setAllergies(selected);
        }

        /**
         * Runs the base bind first, then clears the item's own click listener, since clicks are
         * handled by the inner layouts.
         */
        protected void bindAllergen(Allergen allergen) {
            super.bind(allergen);
            itemView.setOnClickListener(null);
            if (allergen != null) {
                boolean isSelected = selected.contains(allergen.getPlainKey());

                // Detaches the listeners before setChecked, so restoring a recycled row's switches
                // does not fire the previous allergen's listeners and rewrite the preferences.
                // They are reattached at the end for the current allergen.
                allergySwitch.setOnCheckedChangeListener(null);
                traceSwitch.setOnCheckedChangeListener(null);
                rootLayout.setOnClickListener(this::onRootClick);
                descriptionLayout.setOnClickListener(this::onDescriptionClick);
                traceLayout.setOnClickListener(this::onTraceClick);

                icon.setImageResource(allergen.getIconRes());
                title.setText(allergen.getTitleRes());
                description.setText(allergen.getDescriptionRes());

                if (allergen.isTraceAmount()) {
                    traceLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                    traceTitle.setText(allergen.getTraceAmountTitleRes());

                    // while the allergy is off, the trace switch shows as checked
                    boolean isTraceChecked = isSelected ? selected.contains(allergen.getTraceKey()) : true;
                    // This matches turning the allergen on, which also adds the trace key, so the
                    // trace switch that appears agrees with the stored set.
                    traceSwitch.setChecked(isTraceChecked);
                } else {
                    traceLayout.setVisibility(View.GONE);
                }

                allergySwitch.setChecked(isSelected);
                allergySwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                        onAllergyToggled(allergen, buttonView, isChecked));
                traceSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                        onTraceToggled(allergen, buttonView, isChecked));
            }
        }
    }
}
