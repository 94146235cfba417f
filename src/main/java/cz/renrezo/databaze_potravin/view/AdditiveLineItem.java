/*
 * Fills an inflated row from an Additive. setParam looks up its child views by id and writes the
 * code, the name and an icon that AppUtils.getSafetyScoreIcon picks from the score.
 */
package cz.renrezo.databaze_potravin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.Id;
import app.util.AppUtils;
import cz.renrezo.databaze_potravin.model.Additive;

/**
 * One additive of a product: its code, name and noxiousness.
 */
public class AdditiveLineItem extends LinearLayout {

    public AdditiveLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this only once the children exist, after inflation; before that, findViewById returns
     * null.
     */
    public void setParam(Additive additive) {
        ((TextView) findViewById(Id.tv_additive_code)).setText(additive.getCode());
        ((TextView) findViewById(Id.tv_additive_name)).setText(additive.getName());
        ((ImageView) findViewById(Id.iv_additive_score)).setImageResource(AppUtils.getSafetyScoreIcon(additive.getScore()));
    }
}
