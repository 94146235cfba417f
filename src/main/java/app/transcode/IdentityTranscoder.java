package app.transcode;

/**
 * Holds no state, so one shared instance serves every type pair.
 */
public class IdentityTranscoder implements ResourceTranscoder {
   private static final IdentityTranscoder INSTANCE = new IdentityTranscoder();

   public static ResourceTranscoder getInstance() {
      return INSTANCE;
   }

   @Override
   public l.c_2 transcode(l.c_2 toTranscode, j.g options) {
      return toTranscode;
   }
}
