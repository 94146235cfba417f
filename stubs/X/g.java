package X;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Mobile Ads AdRequest with the network extras of its builder. */
public class g {
    final Map<Class<?>, Bundle> extras;

    g(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    /** Builder of an ad request. */
    public static class a_2 {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public a_2 b(Class<?> adapter, Bundle networkExtras) {
            extras.put(adapter, networkExtras);
            return this;
        }

        public g g() {
            return new g(extras);
        }
    }
}
