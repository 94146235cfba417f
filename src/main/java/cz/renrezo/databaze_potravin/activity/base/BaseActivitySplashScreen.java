/*
 * Splash screen that shows the splash layout in immersive fullscreen and, after 200 ms, replaces
 * itself with MainActivity using a fade-out exit animation.
 */
package cz.renrezo.databaze_potravin.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import res.Anim;
import app.res.Layout;
import app.ui2.BaseShowcaseActivity;

import cz.renrezo.databaze_potravin.activity.MainActivity;

public class BaseActivitySplashScreen extends BaseShowcaseActivity {

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        // Called right after finish() so the splash fades out instead of using the default exit
        // animation; the 0 gives MainActivity no enter animation.
        overridePendingTransition(0, Anim.splash_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_splash);
        new Handler().postDelayed(this::openMainActivity, 200);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Applied on every focus gain so the system bars stay hidden after the window loses
            // focus and gets it back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
