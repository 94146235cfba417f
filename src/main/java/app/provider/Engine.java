package app.provider;

import kotlin.coroutines.CoroutineContext;

/**
 * Fetches settings in the given coroutine context.
 */
public class Engine {
    private final C1.b_2 cache;
    private final CoroutineContext session;

    public Engine(C1.b_2 cache, CoroutineContext session) {
        this.cache = cache;
        this.session = session;
    }
}
