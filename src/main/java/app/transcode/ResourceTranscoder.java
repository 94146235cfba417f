package app.transcode;

/**
 * Converts one resource into another. An implementation may return its input or null.
 */
public interface ResourceTranscoder {
   l.c_2 transcode(l.c_2 toTranscode, j.g options);
}
