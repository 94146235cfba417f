/*
 * Exercises small library-facing helpers through their public calls, against the real Glide, Play
 * services and Android parcel classes under Robolectric. Covered are a transcoder registry and its
 * transcoders, a pipeline factory built from suppliers, a parcel reader for module-install
 * updates, a cache that reads the stored sign-in account, a hash accumulator, and the parcel
 * bridge of ApiParcelable. Each test builds its own objects, so none depends on another. Parcels
 * are always rewound before reading and recycled afterwards.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import app.moduleinstall.ModuleInstallStatusUpdateCreator;
import app.provider.Pipeline;
import app.provider.PipelineFactory;
import app.transcode.BitmapCompressTranscoder;
import app.transcode.DrawableTranscoder;
import app.transcode.IdentityTranscoder;
import app.transcode.ResourceTranscoder;
import app.transcode.TranscoderRegistry;
import app.util2.GoogleSignInCache;
import app.util2.HashAccumulator;
import cz.renrezo.databaze_potravin.AppTestBase;
import cz.renrezo.databaze_potravin.db.ApiParcelable;
import parcels.ParcelWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * The library-internal pieces, each through its public call on the real libraries.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InternalPiecesTest extends AppTestBase {

    @Test
    public void transcodersAreChosenByTypeAndTranscode() {
        // PNG ignores the quality argument, so 100 only fills the slot; the output is lossless
        // either way.
        ResourceTranscoder compress = new BitmapCompressTranscoder(Bitmap.CompressFormat.PNG, 100);
        // Built from a bitmap pool, the bitmap transcoder and the identity transcoder; only its
        // behaviour on a BitmapDrawable and a ColorDrawable is checked below.
        ResourceTranscoder drawables = new DrawableTranscoder(new BitmapPoolAdapter(), compress, IdentityTranscoder.getInstance());
        TranscoderRegistry registry = new TranscoderRegistry();
        registry.register(Bitmap.class, byte[].class, compress);
        registry.register(Drawable.class, byte[].class, drawables);

        assertSame(compress, registry.getTranscoder(Bitmap.class, byte[].class));
        // BitmapDrawable was never registered: the lookup falls back to the Drawable entry, so a
        // registration also matches subclasses of its resource class.
        assertSame(drawables, registry.getTranscoder(BitmapDrawable.class, byte[].class));
        // Asking for Object from Bitmap gets the shared identity instance with no registration for
        // it, since a Bitmap already is an Object.
        assertSame(IdentityTranscoder.getInstance(), registry.getTranscoder(Bitmap.class, Object.class));
        // The subclass lookup also yields the list of target classes, here just byte[].
        assertEquals(Collections.singletonList(byte[].class), registry.getTranscodeClasses(BitmapDrawable.class, byte[].class));
        try {
            // A resource class with no matching entry ends in an IllegalArgumentException, not a
            // null.
            registry.getTranscoder(String.class, byte[].class);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // The BitmapDrawable is unwrapped to its 4x3 bitmap and handed to the PNG transcoder; the
        // first two bytes of the result are the PNG signature's 0x89 and 'P'.
        byte[] png = (byte[]) drawables.transcode(new SimpleResource<>(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap)), new Options()).get();
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        // A drawable that isn't a BitmapDrawable gets null back rather than an exception.
        assertNull("no transcoder for other drawables", drawables.transcode(new SimpleResource<>(new ColorDrawable()), new Options()));
        Resource<Bitmap> same = BitmapResource.obtain(bitmap, new BitmapPoolAdapter());
        // The identity transcoder returns the very resource it was given, not a new one.
        assertSame(same, IdentityTranscoder.getInstance().transcode(same, new Options()));
    }

    @Test
    public void factoriesBuildAFreshObjectAndTheHandleOnlyWhenNeeded() {
        AtomicInteger handles = new AtomicInteger();
        AtomicInteger sessions = new AtomicInteger();
        // Only the first and the fifth of the five suppliers count their calls; the first returns
        // the empty coroutine context and the middle three return null.
        PipelineFactory factory = PipelineFactory.of(() -> {
            sessions.incrementAndGet();
            return kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
        }, () -> null, () -> null, () -> null, () -> {
            handles.incrementAndGet();
            return "handle";
        });
        Pipeline first = factory.get();
        Pipeline second = factory.get();
        assertNotSame(first, second);
        assertEquals(2, sessions.get());
        // Two get() calls run the first supplier twice, once per Pipeline, and never run the fifth
        // one.
        assertEquals("the handle is lazy", 0, handles.get());
    }

    @Test
    public void moduleInstallUpdatesAreReadFromTheirParcel() {
        // One update carries both long values and one has nulls in their place, so the reader
        // meets both a present and an absent progress info.
        for (ModuleInstallStatusUpdate update : new ModuleInstallStatusUpdate[]{
                new ModuleInstallStatusUpdate(7, 2, 100L, 400L, 0),
                new ModuleInstallStatusUpdate(8, 5, null, null, 3)}) {
            Parcel parcel = Parcel.obtain();
            update.writeToParcel(parcel, 0);
            // Writing leaves the position at the end; rewinding to 0 lets the creator read from
            // the first field.
            parcel.setDataPosition(0);
            ModuleInstallStatusUpdate read = new ModuleInstallStatusUpdateCreator().createFromParcel(parcel);
            assertEquals(update.getSessionId(), read.getSessionId());
            assertEquals(update.getInstallState(), read.getInstallState());
            assertEquals(update.getErrorCode(), read.getErrorCode());
            // Only whether progress info exists is compared; its contents are not checked.
            assertEquals(update.getProgressInfo() == null, read.getProgressInfo() == null);
            parcel.recycle();
        }
    }

    @Test
    public void theSignInCacheReadsTheDefaultAccountAndHashesAccumulate() {
        Context context = RuntimeEnvironment.getApplication();
        // With nothing in the sign-in preferences, the cache gives null rather than throwing.
        assertNull(GoogleSignInCache.getInstance(context).getSignInAccount());

        GoogleSignInAccount account = GoogleSignInAccount.zaa("abc", null, "jan@example.com", "Jan", null, null, null,
                Long.MAX_VALUE / 1000, "abc", Collections.emptySet());
        SharedPreferences stored = context.getSharedPreferences("com.google.android.gms.signin", 0);
        // The account is stored the way the cache reads it: the default-account key names the id
        // "abc", and the string from zad() sits under the key built from that id. apply() updates
        // the in-memory preferences at once, so the read below sees them.
        stored.edit().putString("defaultGoogleSignInAccount", "abc").putString("googleSignInAccount:abc", account.zad()).apply();
        assertEquals("jan@example.com", GoogleSignInCache.getInstance(context).getSignInAccount().getEmail());

        // The hash starts at 1 and each value folds in as hash * 31 + value.hashCode(): first 1 *
        // 31 + "a".hashCode(), then that result * 31 + "b".hashCode().
        assertEquals((31 + "a".hashCode()) * 31 + "b".hashCode(), new HashAccumulator().append("a").append("b").getHash());
        // null adds 0 and true adds 1: (1 * 31 + 0) * 31 + 1 = 962.
        assertEquals(31 * 31 + 1, new HashAccumulator().append(null).appendBoolean(true).getHash());
    }

    @Test
    public void apiParcelablesWriteThroughTheirWriter() {
        // Only writeTo is supplied, so the Parcelable call writeToParcel must reach it through a
        // ParcelWriter around the same parcel, passing the flags on unchanged.
        ApiParcelable parcelable = new ApiParcelable() {
            @Override
            public void writeTo(ParcelWriter writer, int flags) {
                writer.getParcel().writeString("written " + flags);
            }
        };
        // Flags 0 and 1 both run, so a writer that dropped or replaced the flags would show up in
        // the string read back.
        for (int flags : new int[]{0, 1}) {
            Parcel parcel = Parcel.obtain();
            parcelable.writeToParcel(parcel, flags);
            parcel.setDataPosition(0);
            assertEquals("written " + flags, parcel.readString());
            parcel.recycle();
        }
        // The default of 0 declares no special contents, such as file descriptors, in the parcel.
        assertEquals(0, parcelable.describeContents());
    }
}
