/*
 * Dagger factory for Engine. get() pulls a C1.b_2 and a CoroutineContext from two providers and
 * passes them, in that order, to createEngine, which only forwards them to the Engine constructor.
 */
package app.provider;

public final class EngineFactory implements dagger.internal.Factory {
  private final javax.inject.Provider cacheProvider;

  private final javax.inject.Provider sessionProvider;

  public EngineFactory(javax.inject.Provider cacheProvider, javax.inject.Provider sessionProvider) {
    this.cacheProvider = cacheProvider;
    this.sessionProvider = sessionProvider;
  }

  public static EngineFactory of(javax.inject.Provider cacheProvider,
      javax.inject.Provider sessionProvider) {
    return new EngineFactory(cacheProvider, sessionProvider);
  }

  public static Engine createEngine(C1.b_2 cache, kotlin.coroutines.CoroutineContext session) {
    return new Engine(cache, session);
  }

  @Override
  public Engine get() {
    // Both providers are queried on every call, so each Engine gets whatever instances the
    // providers return at that time.
    return createEngine((C1.b_2) cacheProvider.get(), (kotlin.coroutines.CoroutineContext) sessionProvider.get());
  }
}
