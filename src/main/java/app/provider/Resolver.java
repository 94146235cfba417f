package app.provider;

import java.util.Map;

public interface Resolver {
    /**
     * This returns Object, so callers cast the result to the type they expect.
     */
    Object resolve(Map options, Y2.p_2 first, Y2.p_2 second, Q2.d_2 continuation);
}
