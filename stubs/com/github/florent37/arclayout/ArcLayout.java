package com.github.florent37.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for ArcLayout, which no registry serves: a frame whose children and background are
 * clipped to a shape with a curved (arc) bottom edge.
 */
public class ArcLayout extends FrameLayout {
    private final Path clip = new Path();

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Arc depth is fixed at a quarter of the height and attrs are ignored, where ArcLayout
        // reads its arc settings from them.
        float arc = h / 4f;
        clip.reset();
        clip.moveTo(0, 0);
        clip.lineTo(w, 0);
        clip.lineTo(w, h - arc);
        clip.quadTo(w / 2f, h + arc, 0, h - arc);
        clip.close();
    }

    @Override
    public void draw(Canvas canvas) {
        int saved = canvas.save();
        if (!clip.isEmpty()) {
            canvas.clipPath(clip);
        }
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
