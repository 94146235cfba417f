/*
 * Returns the given resource unchanged; the registry hands out its one shared instance when the
 * decoded type already is the requested type.
 */
package app.transcode;

public class IdentityTranscoder implements ResourceTranscoder {
   private static final IdentityTranscoder INSTANCE = new IdentityTranscoder();

   public static ResourceTranscoder getInstance() {
      return INSTANCE;
   }

   @Override
   public com.bumptech.glide.load.engine.Resource transcode(com.bumptech.glide.load.engine.Resource toTranscode, com.bumptech.glide.load.Options options) {
      return toTranscode;
   }
}
