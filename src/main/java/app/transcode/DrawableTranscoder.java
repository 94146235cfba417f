package app.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Chooses by the drawable's runtime type. BitmapDrawable goes to bitmapTranscoder, v.c_2 to
 * gifTranscoder, and anything else returns null.
 */
public final class DrawableTranscoder implements ResourceTranscoder {
   private final m.d_2 bitmapPool;
   private final ResourceTranscoder bitmapTranscoder;
   private final ResourceTranscoder gifTranscoder;

   public DrawableTranscoder(m.d_2 bitmapPool, ResourceTranscoder bitmapTranscoder, ResourceTranscoder gifTranscoder) {
      this.bitmapPool = bitmapPool;
      this.bitmapTranscoder = bitmapTranscoder;
      this.gifTranscoder = gifTranscoder;
   }

   @Override
   public l.c_2 transcode(l.c_2 toTranscode, j.g options) {
      Drawable drawable = (Drawable)toTranscode.get();
      if (drawable instanceof BitmapDrawable) {
         // The raw Bitmap goes through e.d with bitmapPool, since bitmapTranscoder takes a
         // resource rather than a Bitmap.
         return this.bitmapTranscoder.transcode(com.bumptech.glide.load.resource.bitmap.e.d(((BitmapDrawable)drawable).getBitmap(), this.bitmapPool), options);
      } else if (drawable instanceof v.c_2) {
         // passThrough hands on the same resource object unchanged.
         return this.gifTranscoder.transcode(passThrough(toTranscode), options);
      } else {
         return null;
      }
   }

   private static l.c_2 passThrough(l.c_2 toPassThrough) {
      return toPassThrough;
   }
}
