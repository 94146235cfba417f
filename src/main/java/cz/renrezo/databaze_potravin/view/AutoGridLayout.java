/*
 * Measures and places children in a grid whose column count comes from the available width.
 * onMeasure sets the shared columns field and sizes each visible child to one cell. onLayout
 * reuses that count to place children left to right, starting a new row after every columns
 * children.
 */
package cz.renrezo.databaze_potravin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cz.renrezo.databaze_potravin.R;

/**
 * Lays its children out in rows of equal columns: as many columns of columnWidth as fit.
 */
public class AutoGridLayout extends ViewGroup {

    private final int columnWidth;
    /**
     * Written by onMeasure and read by onLayout, so layout uses the count from the latest measure.
     */
    private int columns = 1;

    public AutoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.AutoGridLayout);
        columnWidth = values.getDimensionPixelSize(R.styleable.AutoGridLayout_columnWidth, 0);
        values.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // For example, a width of 1080 px with 20 px padding on each side leaves 1040 px. With a
        // columnWidth of 300 that gives 3 columns of 346 px, and the 2 px left over stay empty at
        // the right. A zero columnWidth, or a width below one column, gives a single column.
        columns = columnWidth > 0 ? Math.max(1, width / columnWidth) : 1;
        int cellWidth = width / columns;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int height = 0;
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no cell, so the next visible child fills their place.
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == columns) {
                height += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
        // Adds the last, partly filled row, whose height was not yet counted.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // Each cell advances by cellWidth, even when a child is narrower.
            x += cellWidth;
            if (++column == columns) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
    }
}
