/*
 * A test application whose onCreate prepares everything the app needs before handing over. It
 * resets the app's and its libraries' static state by reflection, then starts a new FoodServer and
 * points the app at it through the api.url property. Next it sets up storage, media and network,
 * sends the connectivity broadcast and creates the providers. The app's own onCreate runs only at
 * the end. The server sits in a public static field, so tests can reach it.
 */
package cz.renrezo.databaze_potravin.common;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.FoodServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the app with this application (its name is "Test" and the manifest's): it
 * plays the device's part before the app's own start. Each test is a new process of the app, so
 * the app's singletons start empty; external storage is mounted with room to spare; sounds play;
 * it is on a working Wi-Fi network, whose connectivity broadcast is sticky, as Android keeps it; the manifest's providers are created, which Robolectric does not do; and the app talks to a
 * server stand-in of its own, with responses on the main thread as on Android.
 */
public class TestCustomApplication extends CustomApplication {

    /**
     * Being static, the field outlives each application. onCreate stops the previous server before
     * starting the next, so only one runs at a time.
     */
    public static FoodServer server;

    @Override
    public void onCreate() {
        try {
            // Cleared first, so the providers created below and the final super.onCreate build new
            // objects rather than reusing those of an earlier application.
            clearSingletons();
            if (server != null) {
                server.stop();
            }
            server = new FoodServer();
            server.start(0);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
        // Both properties are set before super.onCreate so the app sees them from its first step.
        // java.vm.name makes checks of the VM name see the Android one.
        System.setProperty("api.url", server.getUrl());
        System.setProperty("java.vm.name", "Dalvik");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source gets an empty MediaInfo, because Robolectric's MediaPlayer fails on a
        // source that has none registered.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // External storage reports 1,000,000 blocks, with 500,000 free and 500,000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The active network's capabilities mark it as Wi-Fi with validated, unmetered internet,
        // for code that asks NetworkCapabilities rather than NetworkInfo.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // Sent after both network setups, so a receiver registered later gets the complete state.
        sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // grantUriPermissions must be true, because FileProvider refuses to attach without it.
        ProviderInfo files = new ProviderInfo();
        files.authority = "cz.renrezo.databaze_potravin.fileprovider";
        files.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        Robolectric.setupContentProvider(PicassoProvider.class, "cz.renrezo.databaze_potravin.com.squareup.picasso");
        Robolectric.setupContentProvider(InitializationProvider.class, "cz.renrezo.databaze_potravin.androidx-startup");
        super.onCreate();
    }

    /**
     * Each listed static field is set to null, so the next access builds a new instance. A missing
     * class or field throws and fails the start instead of being skipped.
     */
    private static void clearSingletons() throws ReflectiveOperationException {
        for (String[] field : new String[][]{
                {"cz.renrezo.databaze_potravin.common.AppEnvironment", "instance"},
                {"app.data.AppPreferences", "instance"},
                {"app.data.AppPreferences", "prefs"},
                {"app.ui2.BaseShowcaseActivity", "sharedAppPreferences"},
                {"cz.renrezo.databaze_potravin.billing.BillingClientLifecycle", "instance"},
                {"app.data.AdditiveCache", "instance"},
                {"app.data.ProductSendScheduler", "instance"},
                {"cz.renrezo.databaze_potravin.api.NutriAtlasPennyApi", "retrofit"},
                {"app.image.ImageManager", "instance"},
                {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"androidx.startup.AppInitializer", "sInstance"},
                {"com.squareup.picasso.Picasso", "singleton"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider keeps its path strategies in a static map. Clearing it drops entries made
        // for an earlier application.
        Field fileProviderCache = FileProvider.class.getDeclaredField("sCache");
        fileProviderCache.setAccessible(true);
        ((Map<?, ?>) fileProviderCache.get(null)).clear();
        // WorkManager's delegated instance is held apart from sDefaultInstance, so it is cleared
        // separately.
        WorkManagerImpl.setDelegate(null);
        Field connected = com.android.billingclient.api.c_2.class.getDeclaredField("connected");
        connected.setAccessible(true);
        ((List<?>) connected.get(null)).clear();
        com.android.billingclient.api.c_2.setPurchasesForTest(new ArrayList<>());
        com.google.android.gms.ads.AdView.failLoadsWith(2);
    }
}
