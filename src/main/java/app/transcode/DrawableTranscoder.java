package app.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Chooses by the drawable's runtime type. BitmapDrawable goes to bitmapTranscoder, com.bumptech.glide.load.resource.gif.GifDrawable to
 * gifTranscoder, and anything else returns null.
 */
public final class DrawableTranscoder implements ResourceTranscoder {
   private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
   private final ResourceTranscoder bitmapTranscoder;
   private final ResourceTranscoder gifTranscoder;

   public DrawableTranscoder(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, ResourceTranscoder bitmapTranscoder, ResourceTranscoder gifTranscoder) {
      this.bitmapPool = bitmapPool;
      this.bitmapTranscoder = bitmapTranscoder;
      this.gifTranscoder = gifTranscoder;
   }

   @Override
   public com.bumptech.glide.load.engine.Resource transcode(com.bumptech.glide.load.engine.Resource toTranscode, com.bumptech.glide.load.Options options) {
      Drawable drawable = (Drawable)toTranscode.get();
      if (drawable instanceof BitmapDrawable) {
         // The raw Bitmap goes through BitmapResource.obtain with bitmapPool, since bitmapTranscoder takes a
         // resource rather than a Bitmap.
         return this.bitmapTranscoder.transcode(com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(), this.bitmapPool), options);
      } else if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
         // passThrough hands on the same resource object unchanged.
         return this.gifTranscoder.transcode(passThrough(toTranscode), options);
      } else {
         return null;
      }
   }

   private static com.bumptech.glide.load.engine.Resource passThrough(com.bumptech.glide.load.engine.Resource toPassThrough) {
      return toPassThrough;
   }
}
