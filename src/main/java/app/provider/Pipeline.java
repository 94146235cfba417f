package app.provider;

import dagger.Lazy;
import kotlin.coroutines.CoroutineContext;

/**
 * Remote settings: the handle is only obtained when it is first needed.
 */
public class Pipeline {
    private final CoroutineContext session;
    private final t1.e clock;
    private final C1.b_2 store;
    private final Resolver resolver;
    private final Lazy handle;

    public Pipeline(CoroutineContext session, t1.e clock, C1.b_2 store, Resolver resolver, Lazy handle) {
        this.session = session;
        this.clock = clock;
        this.store = store;
        this.resolver = resolver;
        this.handle = handle;
    }
}
