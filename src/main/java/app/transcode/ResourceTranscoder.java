/*
 * Converts one decoded resource into another resource type, given load options.
 */
package app.transcode;

public interface ResourceTranscoder {
   com.bumptech.glide.load.engine.Resource transcode(com.bumptech.glide.load.engine.Resource toTranscode, com.bumptech.glide.load.Options options);
}
