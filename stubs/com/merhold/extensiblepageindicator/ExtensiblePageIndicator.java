package com.merhold.extensiblepageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for ExtensiblePageIndicator, which no registry serves: one dot per page of the bound
 * pager; the dot of the current page is stretched into a bar that follows the scrolling.
 */
public class ExtensiblePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private ViewPager pager;
    private int position;
    private float offset;

    public ExtensiblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0x80ffffff);
        activePaint.setColor(Color.WHITE);
    }

    public void initViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        position = pager.getCurrentItem();
        offset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, cy, radius, dotPaint);
        }
        float left = start + position * step + Math.max(0, offset - 0.5f) * 2 * step;
        float right = start + position * step + Math.min(1, offset * 2) * step;
        bar.set(left - radius, cy - radius, right + radius, cy + radius);
        canvas.drawRoundRect(bar, radius, radius, activePaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
