package app.transcode;

import E.j_2;

import android.content.res.Resources;

import com.bumptech.glide.load.resource.bitmap.z_2;

public class ResourceDrawableTranscoder implements ResourceTranscoder {
   private final Resources resources;

   public ResourceDrawableTranscoder(Resources resources) {
      this.resources = (Resources)j_2.d(resources);
   }

   @Override
   public l.c_2 transcode(l.c_2 toTranscode, j.g options) {
      // Ignores options; the result depends only on the input and the Resources kept here.
      return z_2.d(this.resources, toTranscode);
   }
}
