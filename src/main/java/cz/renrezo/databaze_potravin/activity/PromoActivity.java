/*
 * Full-screen promo that shows an image decoded from the Base64 text in AppEnvironment's selected
 * item and, when tapped, opens the promo link in a browser. The link and promo id arrive as Intent
 * extras set by newIntent, and tapping either the close icon or the image ends the activity.
 */
package cz.renrezo.databaze_potravin.activity;

import app.res.Id;
import app.res.Layout;
import app.ui2.BaseShowcaseActivity;
import app.util.AnalyticsTracker;
import app.util.AppUtils;
import cz.renrezo.databaze_potravin.common.AppEnvironment;
import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

public class PromoActivity extends BaseShowcaseActivity {

    /**
     * Builds the launch Intent; the "url" and "id" keys must match the ones onCreate reads back.
     */
    public static Intent newIntent(Context context, String promoLink, int promoId) {
        return new Intent(context, PromoActivity.class)
                .putExtra("url", promoLink)
                .putExtra("id", promoId);
    }

    private int promoId;
    private Context activityContext;
    private ImageView closeButton;
    private ImageView promoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_promo);

        String base64 = AppEnvironment.getInstance().getSelectedItem();
        String promoLink = getIntent().getStringExtra("url");
        // Becomes -1 when the extra is absent; it is used only in the click analytics event.
        promoId = getIntent().getIntExtra("id", -1);
        activityContext = this;

        closeButton = findViewById(Id.iv_close);
        promoImage = findViewById(Id.iv_promo);

        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch turns
            // into a log entry and finish(). Bytes that are not an image make decodeByteArray
            // return null, which leaves the view empty instead of throwing.
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            promoImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            Timber.e(e);
            // finish() does not stop onCreate, so the listeners below are still attached.
            finish();
        }

        closeButton.setOnClickListener(this::onCloseClick);
        promoImage.setOnClickListener(view -> onPromoClick(promoLink, view));
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onPromoClick(String promoLink, View view) {
        // With no link, the tap is ignored and the promo stays open.
        if (promoLink == null || promoLink.isEmpty()) return;

        AnalyticsTracker.getInstance().logEvent(this, "PromoActivity onClick promoId: " + promoId);

        AppUtils.openUrlInBrowser(activityContext, promoLink);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().logEvent(this, "PromoActivity");
    }
}
