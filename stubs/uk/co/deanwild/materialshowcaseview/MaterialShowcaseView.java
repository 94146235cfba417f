/*
 * Dims the whole window with the mask colour, clears a circle over the target on every draw, and
 * attaches or removes itself at once. The library fades the overlay in when it is shown and out
 * when it is dismissed, and this stub does neither.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for MaterialShowcaseView, which no registry serves: an overlay over the whole activity
 * that dims the screen with the mask colour, leaves a round hole over the target view and shows
 * the content text with a dismiss button. A single-use id shows it at most once.
 */
public class MaterialShowcaseView extends FrameLayout {
    private static final String PREFS = "material_showcaseview_prefs";

    private View target;
    private int maskColour = 0xdd000000;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView contentView;
    private final Button dismissButton;

    MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(18);
        dismissButton = new Button(context);
        dismissButton.setOnClickListener(v -> hide());
        box.addView(contentView);
        box.addView(dismissButton);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
    }

    /** Removes the overlay from the window. */
    public void hide() {
        // Removal happens at once, with no fade-out and no dismiss listener. The library animates
        // the overlay away before it removes it.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        layerCanvas.drawColor(maskColour);
        if (target != null && target.getWidth() > 0) {
            int[] own = new int[2];
            int[] at = new int[2];
            getLocationInWindow(own);
            target.getLocationInWindow(at);
            float cx = at[0] - own[0] + target.getWidth() / 2f;
            float cy = at[1] - own[1] + target.getHeight() / 2f;
            layerCanvas.drawCircle(cx, cy, Math.max(target.getWidth(), target.getHeight()), clearPaint);
        }
        canvas.drawBitmap(layer, 0, 0, null);
        layer.recycle();
    }

    /** Builder of the showcase overlay. */
    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView showcase;
        private String singleUseId;

        public Builder(Activity activity) {
            this.activity = activity;
            this.showcase = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcase.target = target;
            return this;
        }

        public Builder setDismissText(int dismissText) {
            showcase.dismissButton.setText(dismissText);
            return this;
        }

        public Builder setContentText(int contentText) {
            showcase.contentView.setText(contentText);
            return this;
        }

        public Builder setMaskColour(int maskColour) {
            showcase.maskColour = maskColour;
            return this;
        }

        public Builder singleUse(String showcaseId) {
            singleUseId = showcaseId;
            return this;
        }

        /** The overlay already covers the navigation bar; nothing to change. */
        public Builder renderOverNavigationBar() {
            return this;
        }

        /** Attaches the overlay to the activity, unless its single-use id was shown before. */
        public MaterialShowcaseView show() {
            if (singleUseId != null) {
                SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                if (prefs.getBoolean(singleUseId, false)) {
                    return showcase;
                }
                prefs.edit().putBoolean(singleUseId, true).apply();
            }
            ((ViewGroup) activity.getWindow().getDecorView()).addView(showcase,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return showcase;
        }
    }
}
