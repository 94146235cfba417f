/*
 * Adds an overlay on top of the capture screen that CaptureActivity sets up in super.onCreate. An
 * inflated overlay layout is wrapped in a full-size horizontal LinearLayout, and that wrapper is
 * appended to the window's content frame. The arrow image in the overlay spins without end. The
 * overlay's button is kept in a field so subclasses can reach it through getWriteBarcodeButton.
 */
package app.scanner;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.journeyapps.barcodescanner.CaptureActivity;

import app.res.Id;
import app.res.Layout;

public abstract class BarcodeScannerActivity extends CaptureActivity {
    private Button writeBarcodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the overlay is added. The content frame is a FrameLayout, and its later
        // children draw above earlier ones, so the wrapper added afterwards sits over the scanner
        // views.
        super.onCreate(savedInstanceState);
        // Overlay with rotating arrows and a button, placed on top of the scanner content
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        LinearLayout contentLayout = new LinearLayout(contentView.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        contentLayout.setWeightSum(1f);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setLayoutParams(params);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // This is the same content view as contentView above, looked up again and typed as a
        // FrameLayout so the wrapper can be added to it.
        FrameLayout decorLayout = getWindow().getDecorView().findViewById(android.R.id.content);
        decorLayout.addView(contentLayout);
        // Inflated with contentLayout as parent but not attached, so the root gets LinearLayout
        // params, then added by hand below. The cast fails if the overlay's root view is not a
        // RelativeLayout.
        View v = (RelativeLayout) getLayoutInflater().inflate(Layout.layout_overlay_scanner, contentLayout, false);
        contentLayout.addView(v);

        ImageView arrows = v.findViewById(Id.iv_arrows);

        // The pivot is at half the image's own width and height, so the arrows turn in place
        // around their centre. One full turn takes 2.2 seconds at a constant linear speed,
        // repeated forever.
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(2200L);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        arrows.startAnimation(anim);
        writeBarcodeButton = v.findViewById(Id.btn_write_bar_code);
    }

    /**
     * Returns null until onCreate has run.
     */
    public Button getWriteBarcodeButton() {

        return writeBarcodeButton;
    }
}
