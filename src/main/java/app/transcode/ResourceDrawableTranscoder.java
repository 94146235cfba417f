/*
 * Wraps a resource in a LazyBitmapDrawableResource bound to the given Resources. checkNotNull
 * rejects null Resources at construction rather than at the first transcode.
 */
package app.transcode;

import com.bumptech.glide.util.Preconditions;

import android.content.res.Resources;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

public class ResourceDrawableTranscoder implements ResourceTranscoder {
   private final Resources resources;

   public ResourceDrawableTranscoder(Resources resources) {
      this.resources = Preconditions.checkNotNull(resources);
   }

   @Override
   public com.bumptech.glide.load.engine.Resource transcode(com.bumptech.glide.load.engine.Resource toTranscode, com.bumptech.glide.load.Options options) {
      return LazyBitmapDrawableResource.obtain(this.resources, toTranscode);
   }
}
