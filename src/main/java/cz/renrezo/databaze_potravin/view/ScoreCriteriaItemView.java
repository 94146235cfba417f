/*
 * Shows one score criterion as a table row. setParam fills the three text views, and
 * toggleVisibility shows or hides the row.
 */
package cz.renrezo.databaze_potravin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

import app.res.Id;
import cz.renrezo.databaze_potravin.model.ScoreCriteria;

/**
 * One criterion of a product's score: the criterion, its note and its points.
 */
public class ScoreCriteriaItemView extends TableRow {

    public ScoreCriteriaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The points go through String.valueOf because setText with an int treats it as a string
     * resource id.
     */
    public void setParam(ScoreCriteria criteria) {
        ((TextView) findViewById(Id.tv_criterion)).setText(criteria.getCriterion());
        ((TextView) findViewById(Id.tv_note)).setText(criteria.getNote());
        ((TextView) findViewById(Id.tv_points)).setText(String.valueOf(criteria.getPoints()));
    }

    public void toggleVisibility() {
        // INVISIBLE also counts as not visible and becomes VISIBLE.
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
