/*
 * One coroutine-style resolve call over an options map and two two-argument functions.
 */
package app.provider;

import java.util.Map;

public interface Resolver {
    Object resolve(Map options, kotlin.jvm.functions.Function2 first, kotlin.jvm.functions.Function2 second, kotlin.coroutines.Continuation continuation);
}
