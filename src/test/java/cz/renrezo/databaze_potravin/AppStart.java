/*
 * Launches the splash activity and follows the intent it starts into whatever activity that is. It
 * runs the main looper long enough for server answers and delayed work to land. It then prints
 * every visible text of each screen and saves a PNG of it, followed by the texts of any dialog
 * fragment still showing over the main screen. Nothing is asserted; the output is for reading.
 */
package cz.renrezo.databaze_potravin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cz.renrezo.databaze_potravin.activity.base.BaseActivitySplashScreen;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would, in Robolectric, its host, against the server stand-in
 * (see TestCustomApplication): prints the texts each screen shows and writes a picture of it to
 * target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {

        BaseActivitySplashScreen splash = Robolectric.buildActivity(BaseActivitySplashScreen.class).setup().get();
        show("splash", splash);

        // 300 ms of looper time lets the splash post the start of its next activity. That intent's
        // class is resolved by name, so the run follows whichever activity the splash picks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Twenty rounds of 250 ms of looper time, each with a 50 ms real sleep, give background
        // threads real time to answer while their posted results run. That is about 5 s of app
        // time and 1 s of real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        show("main", main);
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("== " + fragment.getClass().getSimpleName() + ", over it ==");
                printTexts(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // Math.max keeps the bitmap at least 1×1, because createBitmap rejects a zero width or
        // height, which an unmeasured root would have.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist there.
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file.getPath() + ")");
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree, so texts inside hidden containers are never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
