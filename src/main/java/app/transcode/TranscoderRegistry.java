/*
 * Keeps an ordered list of transcoders, each keyed by a source class and a target class, and picks
 * one for a requested conversion. A request whose target is a supertype of its source gets the
 * identity transcoder without reading the list. Otherwise the first matching entry wins, so
 * registration order decides between overlapping entries. All public methods lock the registry, so
 * registering and looking up may happen on different threads.
 */
package app.transcode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TranscoderRegistry {
   private final List entries = new ArrayList<>();

   public synchronized void register(Class decodedClass, Class transcodedClass, ResourceTranscoder transcoder) {
      this.entries.add(new TranscoderRegistry.TranscoderEntry(decodedClass, transcodedClass, transcoder));
   }

   public synchronized ResourceTranscoder getTranscoder(Class decodedClass, Class resourceClass) {
      // Example: a decoded BitmapDrawable requested as Drawable is already assignable, so identity
      // is returned and no entry is searched.
      if (resourceClass.isAssignableFrom(decodedClass)) {
         return IdentityTranscoder.getInstance();
      } else {
         Iterator iterator = this.entries.iterator();

         while(iterator.hasNext()) {
            TranscoderRegistry.TranscoderEntry entry = (TranscoderRegistry.TranscoderEntry)iterator.next();
            if (entry.matches(decodedClass, resourceClass)) {
               return entry.transcoder;
            }
         }

         // Nothing matched, and there is no fallback: callers get an exception, never null.
         throw new IllegalArgumentException("No transcoder registered to transcode from " + decodedClass + " to " + resourceClass);
      }
   }

   /**
    * Adds the target class once per matching entry, so two matching registrations give a list
    * holding it twice. An empty list means no conversion exists; unlike getTranscoder, this method
    * never throws.
    */
   public synchronized List getTranscodeClasses(Class decodeClass, Class transcodeClass) {
      List result = new ArrayList();
      if (transcodeClass.isAssignableFrom(decodeClass)) {
         result.add(transcodeClass);
         return result;
      } else {
         Iterator iterator = this.entries.iterator();

         while(iterator.hasNext()) {
            TranscoderRegistry.TranscoderEntry entry = (TranscoderRegistry.TranscoderEntry)iterator.next();
            if (entry.matches(decodeClass, transcodeClass)) {
               result.add(transcodeClass);
            }
         }

         return result;
      }
   }

   private static final class TranscoderEntry {
      private final Class dataClass;
      private final Class resourceClass;
      final ResourceTranscoder transcoder;

      TranscoderEntry(Class dataClass, Class resourceClass, ResourceTranscoder transcoder) {
         this.dataClass = dataClass;
         this.resourceClass = resourceClass;
         this.transcoder = transcoder;
      }

      public boolean matches(Class dataClass, Class resourceClass) {
         // The entry's source may be a supertype of the requested source, and its output a subtype
         // of the requested target. Example: an entry from Drawable to BitmapDrawable matches a
         // request from BitmapDrawable to Drawable.
         return this.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
      }
   }
}
