/*
 * Extends the AndroidX SwipeRefreshLayout. The constructor applies spinner colours from
 * attributes, and onOffsetChanged records whether an AppBarLayout it listens to is fully expanded.
 * canChildScrollUp uses that flag to block a refresh while the bar is collapsed.
 */
package cz.renrezo.databaze_potravin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

import cz.renrezo.databaze_potravin.R;

/**
 * Pull to refresh that starts only while the screen's app bar is fully expanded, with the spinner
 * colours of the styleableSwipeRefresh attributes.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts true and changes only in onOffsetChanged, so unless the view is registered with an
     * AppBarLayout it behaves like the base class.
     */
    private boolean appBarExpanded = true;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray colors = context.obtainStyledAttributes(attrs, R.styleable.customAttrs);
        int primary = colors.getColor(R.styleable.customAttrs_styleableSwipeRefreshPrimaryColor, 0);
        int secondary = colors.getColor(R.styleable.customAttrs_styleableSwipeRefreshSecondaryColor, primary);
        colors.recycle();
        // A colour of 0 counts as unset, so the library's default colours stay.
        if (primary != 0) {
            setColorSchemeColors(primary, secondary);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        appBarExpanded = verticalOffset == 0;
    }

    /**
     * While the app bar is collapsed the content counts as scrolled, so a pull does not refresh.
     */
    @Override
    public boolean canChildScrollUp() {
        return !appBarExpanded || super.canChildScrollUp();
    }
}
