/*
 * Shared base for the Robolectric UI tests. It starts the app the way the launcher does, drives
 * the main looper, and walks the view tree to read visible texts and tap views by their text.
 * Tests reach the FoodServer kept by TestCustomApplication through server(), for its request log
 * and its failure switch. They can also point the app at a one-off local HTTP server instead.
 * startApp sets controller, so a test can destroy the activity and start again; the field holds
 * only the latest activity.
 */
package cz.renrezo.databaze_potravin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cz.renrezo.databaze_potravin.activity.MainActivity;
import cz.renrezo.databaze_potravin.api.NutriAtlasPennyApi;
import cz.renrezo.databaze_potravin.activity.base.BaseActivitySplashScreen;
import cz.renrezo.databaze_potravin.common.TestCustomApplication;
import server.FoodServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the server stand-in (see TestCustomApplication).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static FoodServer server() {
        // A static field of the application class, so every activity started within a test shares
        // the same request log and failure setting.
        return TestCustomApplication.server;
    }

    protected ActivityController<MainActivity> controller;

    /** Starts the app from its launcher activity and follows the splash into the main screen. */
    protected MainActivity startApp() {
        // setup() runs create, start and resume. The 300 ms of looper time then lets the splash
        // post its next intent, which is read back from the shadow and used to build MainActivity
        // with the same extras.
        BaseActivitySplashScreen splash = Robolectric.buildActivity(BaseActivitySplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return controller.get();
    }

    /**
     * Points the app at another server on this machine, which answers every request with this
     * body and counts them; the test stops it.
     */
    protected static HttpServer pointAppAtServerAnswering(String body, AtomicInteger requests) throws IOException {
        // Port 0 asks the system for any free port, and backlog 0 takes the default. Binding to
        // the loopback address keeps the server reachable only from this machine.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            // Counted before the answer is written, so every call the app makes shows up even if
            // writing fails.
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length given is the byte count of the UTF-8 body, not its character count, so
            // non-ASCII bodies are sent whole.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        // The port is known only after start(), so the base URL goes into the api.url property
        // here. NutriAtlasPennyApi's Retrofit instance is set to null right after.
        System.setProperty("api.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        NutriAtlasPennyApi.setRetrofit(null);
        return http;
    }

    /** The product as the server stand-in answers it by its id. */
    protected static JsonObject productFromServer(long id) throws IOException {
        // Fetched over HTTP from the same server the app uses, so a test compares against exactly
        // what the app receives. The answer holds the product as the first element of its product
        // array.
        try (InputStream in = new URL(server().getUrl() + "products/" + id).openStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("product").get(0).getAsJsonObject();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the server and tasks answer meanwhile. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Ten seconds of wall clock at most. Each round advances looper time by 50 ms, which also
        // fires delayed posts, then sleeps 20 ms so server threads and background tasks can
        // progress.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and polling carries on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** Scrolls the list from its top down past its tenth row, as a user's swipe does. */
    protected static void scrollDown(RecyclerView list) {
        // Resetting to the top first means the jump to position 9 always moves the list; the 100
        // px scrollBy then adds a pixel scroll past it.
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(9);
        list.scrollBy(0, 100);
    }

    /** The texts of the visible views below the root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its subtree too. Empty texts are skipped, and the order is
        // depth-first by child index.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The visible view showing exactly this text. */
    protected static View viewWithText(View root, String text) {
        // Depth-first, so when two views show the same text, the one earlier in the tree wins. The
        // match is exact, case included.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the visible text, or the nearest view around it that takes taps, unless disabled. */
    protected static void clickText(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            fail("No visible \"" + text + "\" in " + texts(root));
        }
        // Text views inside rows are often not clickable themselves, so the walk climbs to the
        // first clickable ancestor, stopping at the top view when none is.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // A disabled target is passed over without failing, so a test sees the missing click only
        // through its later checks.
        if (view.isEnabled()) {
            view.performClick();
        }
        idle();
    }

    protected static View screen(Activity activity) {
        // A dialog shown as its own window has a separate decor view, so its texts are not found
        // under this one.
        return activity.getWindow().getDecorView();
    }
}
