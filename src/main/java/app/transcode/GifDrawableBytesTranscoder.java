package app.transcode;

import java.nio.ByteBuffer;

/**
 * Unlike BitmapCompressTranscoder, this leaves the input resource unrecycled.
 */
public class GifDrawableBytesTranscoder implements ResourceTranscoder {
   @Override
   public l.c_2 transcode(l.c_2 toTranscode, j.g options) {
      v.c_2 gifData = (v.c_2)toTranscode.get();
      ByteBuffer byteBuffer = gifData.c();
      return new s.b_2(E.a_2.d(byteBuffer));
   }
}
