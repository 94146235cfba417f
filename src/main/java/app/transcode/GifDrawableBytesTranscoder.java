/*
 * Turns a GifDrawable resource into a bytes resource built from the drawable's buffer. Unlike the
 * bitmap compressor, it leaves the incoming resource unrecycled.
 */
package app.transcode;

import java.nio.ByteBuffer;

public class GifDrawableBytesTranscoder implements ResourceTranscoder {
   @Override
   public com.bumptech.glide.load.engine.Resource transcode(com.bumptech.glide.load.engine.Resource toTranscode, com.bumptech.glide.load.Options options) {
      com.bumptech.glide.load.resource.gif.GifDrawable gifData = (com.bumptech.glide.load.resource.gif.GifDrawable)toTranscode.get();
      ByteBuffer byteBuffer = gifData.getBuffer();
      return new com.bumptech.glide.load.resource.bytes.BytesResource(com.bumptech.glide.util.ByteBufferUtil.toBytes(byteBuffer));
   }
}
