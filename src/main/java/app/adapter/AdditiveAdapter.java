/*
 * Binds food-additive rows in a list: each row shows the additive's code and name, a score icon, a
 * safety badge and up to five flag icons. AdditiveAdapter only supplies the row holder. The item
 * list, the row layout and view inflation come from BaseItemAdapter, which hands each item to
 * bind. Every bind sets every view explicitly, because holders are reused across rows and would
 * otherwise keep the previous additive's state.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.BaseItemAdapter;
import app.res.DrawableIds;
import app.res.Id;
import app.res.Layout;
import app.util.AppUtils;

import cz.renrezo.databaze_potravin.model.Additive;

import java.util.ArrayList;

public class AdditiveAdapter extends BaseItemAdapter {

    public AdditiveAdapter(Context context) {
        super(context, new ArrayList<Additive>(), Layout.item_additive);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdditiveViewHolder(createItemView(parent));
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    class AdditiveViewHolder extends BaseViewHolder {
        private TextView code;
        private TextView name;
        private ImageView scoreIcon;
        private LinearLayout icons;
        private ImageView safeIcon;
        private ImageView animalOriginIcon;
        private ImageView kidsIcon;
        private ImageView allergicIcon;
        private ImageView disallowedIcon;
        private ImageView celiacIcon;

        public AdditiveViewHolder(View view) {
            super(view);
            code = view.findViewById(Id.tv_additive_code);
            name = view.findViewById(Id.tv_additive_name);
            scoreIcon = view.findViewById(Id.iv_additive_score);
            icons = view.findViewById(Id.ll_additive_icons);
            safeIcon = view.findViewById(Id.iv_additive_safe);
            animalOriginIcon = view.findViewById(Id.iv_additive_animal_origin);
            kidsIcon = view.findViewById(Id.iv_additive_inappropriate_kids);
            allergicIcon = view.findViewById(Id.iv_additive_allergic_reaction);
            disallowedIcon = view.findViewById(Id.iv_additive_disallowed);
            celiacIcon = view.findViewById(Id.iv_additive_celiacs);
        }

        @Override
        protected void bind(Object item) {
            bindAdditive((Additive) item);
        }

        /**
         * Runs the base bind first, then fills the views only for a non-null additive; a null
         * additive leaves the views as they were.
         */
        protected void bindAdditive(Additive additive) {
            super.bind(additive);
            if (additive != null) {
                code.setText(additive.getCode());
                name.setText(additive.getName());

                // AppUtils.getSafetyScoreIcon maps the score to a drawable resource, which is
                // loaded through ContextCompat with the holder's context.
                scoreIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), AppUtils.getSafetyScoreIcon(additive.getScore())));
                // Reset to visible first, because a recycled holder may have hidden the badge for
                // an earlier additive.
                safeIcon.setVisibility(View.VISIBLE);
                // A getSafe value of 0 shows the warning badge, 1 shows the safe badge, and any
                // other value hides the badge.
                if (additive.getSafe() == 0) {
                    safeIcon.setImageResource(DrawableIds.e_badge_warning);
                } else if (additive.getSafe() == 1) {
                    safeIcon.setImageResource(DrawableIds.e_badge_safe);
                } else {
                    safeIcon.setVisibility(View.GONE);
                }
                animalOriginIcon.setVisibility(additive.isAnimalOrigin() ? View.VISIBLE : View.GONE);
                kidsIcon.setVisibility(additive.isInappropriateKids() ? View.VISIBLE : View.GONE);
                allergicIcon.setVisibility(additive.isAllergicReaction() ? View.VISIBLE : View.GONE);
                disallowedIcon.setVisibility(additive.isDisallowed() ? View.VISIBLE : View.GONE);
                celiacIcon.setVisibility(additive.isCeliacs() ? View.VISIBLE : View.GONE);
                // The icon strip is hidden only when all six badges are hidden, so it takes no
                // space. For example, getSafe() == 2 with all five flags false collapses the whole
                // strip.
                if (safeIcon.getVisibility() == View.GONE &&
                        animalOriginIcon.getVisibility() == View.GONE &&
                        kidsIcon.getVisibility() == View.GONE &&
                        allergicIcon.getVisibility() == View.GONE &&
                        disallowedIcon.getVisibility() == View.GONE &&
                        celiacIcon.getVisibility() == View.GONE) {
                    icons.setVisibility(View.GONE);
                } else {
                    icons.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
