/*
 * Picasso transformation that draws the source bitmap into a new ARGB_8888 bitmap of the same size
 * as a rounded rectangle inset by margin on every side, leaving the area outside it transparent.
 * The key contains both values, so Picasso caches each radius and margin pair separately.
 */
package app.data;

import com.squareup.picasso.Transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundedCornersTransform implements Transformation {
    private final int radius;
    private final int margin;

    public RoundedCornersTransform(final int radius, final int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Example: a 100x80 source with margin 4 gives the rectangle from (4,4) to (96,76), with
        // the shader painting the pixels at the same positions.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

        if (source != output) {
            // Picasso expects a transformation to recycle its input when it returns a new bitmap.
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        return "rounded(r=" + radius + ", m=" + margin + ")";
    }
}
