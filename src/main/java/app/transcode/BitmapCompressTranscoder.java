/*
 * Encodes a decoded Bitmap into an in-memory byte array, using the configured format and quality
 * (JPEG at 100 by default), and returns the bytes as a new resource.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapCompressTranscoder implements ResourceTranscoder {
   private final int quality;
   private final Bitmap.CompressFormat format;

   public BitmapCompressTranscoder() {
      this(Bitmap.CompressFormat.JPEG, 100);
   }

   public BitmapCompressTranscoder(Bitmap.CompressFormat format, int quality) {
      this.format = format;
      this.quality = quality;
   }

   @Override
   public com.bumptech.glide.load.engine.Resource transcode(com.bumptech.glide.load.engine.Resource toTranscode, com.bumptech.glide.load.Options options) {
      Bitmap bitmap = (Bitmap)toTranscode.get();
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      bitmap.compress(this.format, this.quality, os);
      // The incoming resource is recycled as soon as the bytes are written, so callers must not
      // use toTranscode after this returns.
      toTranscode.recycle();
      return new com.bumptech.glide.load.resource.bytes.BytesResource(os.toByteArray());
   }
}
