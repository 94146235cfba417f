/*
 * Dagger factory for Pipeline. get() fetches a coroutine context, a t1.e, a C1.b_2 and a Resolver
 * from four providers, wraps the fifth provider in a dagger.Lazy, and hands all five to
 * createPipeline, which forwards them unchanged to the Pipeline constructor.
 */
package app.provider;

public final class PipelineFactory implements dagger.internal.Factory {
  private final javax.inject.Provider sessionProvider;

  private final javax.inject.Provider clockProvider;

  private final javax.inject.Provider cacheProvider;

  private final javax.inject.Provider resolverProvider;

  /**
   * This class never calls this provider directly; DoubleCheck.lazy defers the call until the
   * Lazy's get() and then caches the result, so each Pipeline obtains its handle at most once.
   */
  private final javax.inject.Provider handleProvider;

  public PipelineFactory(javax.inject.Provider sessionProvider, javax.inject.Provider clockProvider,
      javax.inject.Provider cacheProvider, javax.inject.Provider resolverProvider,
      javax.inject.Provider handleProvider) {
    this.sessionProvider = sessionProvider;
    this.clockProvider = clockProvider;
    this.cacheProvider = cacheProvider;
    this.resolverProvider = resolverProvider;
    this.handleProvider = handleProvider;
  }

  public static PipelineFactory of(javax.inject.Provider sessionProvider,
      javax.inject.Provider clockProvider, javax.inject.Provider cacheProvider,
      javax.inject.Provider resolverProvider, javax.inject.Provider handleProvider) {
    return new PipelineFactory(sessionProvider, clockProvider, cacheProvider, resolverProvider, handleProvider);
  }

  /**
   * The store parameter receives the cacheProvider value, and handle is the Lazy built in get().
   */
  public static Pipeline createPipeline(kotlin.coroutines.CoroutineContext session, t1.e clock, C1.b_2 store,
      Resolver resolver, dagger.Lazy handle) {
    return new Pipeline(session, clock, store, resolver, handle);
  }

  @Override
  public Pipeline get() {
    // The handle provider is not called here but passed to DoubleCheck.lazy. The other four are fetched
    // and cast on every call.
    return createPipeline((kotlin.coroutines.CoroutineContext) sessionProvider.get(), (t1.e) clockProvider.get(), (C1.b_2) cacheProvider.get(), (Resolver) resolverProvider.get(), dagger.internal.DoubleCheck.lazy(handleProvider));
  }
}
