package app.provider;

public final class PipelineFactory implements F1.b_2 {
  private final L2.a_2 sessionProvider;

  private final L2.a_2 clockProvider;

  private final L2.a_2 cacheProvider;

  private final L2.a_2 resolverProvider;

  private final L2.a_2 handleProvider;

  public PipelineFactory(L2.a_2 sessionProvider, L2.a_2 clockProvider,
      L2.a_2 cacheProvider, L2.a_2 resolverProvider,
      L2.a_2 handleProvider) {
    this.sessionProvider = sessionProvider;
    this.clockProvider = clockProvider;
    this.cacheProvider = cacheProvider;
    this.resolverProvider = resolverProvider;
    this.handleProvider = handleProvider;
  }

  public static PipelineFactory of(L2.a_2 sessionProvider,
      L2.a_2 clockProvider, L2.a_2 cacheProvider,
      L2.a_2 resolverProvider, L2.a_2 handleProvider) {
    return new PipelineFactory(sessionProvider, clockProvider, cacheProvider, resolverProvider, handleProvider);
  }

  /**
   * Parameter order must match the constructor: session, clock, store, resolver, handle. The of()
   * order is the same.
   */
  public static Pipeline createPipeline(Q2.g session, t1.e clock, C1.b_2 store,
      Resolver resolver, E1.a_2 handle) {
    return new Pipeline(session, clock, store, resolver, handle);
  }

  @Override
  public Pipeline get() {
    // The handle provider is not called here but passed to F1.a_2.a. The other four are fetched
    // and cast on every call.
    return createPipeline((Q2.g) sessionProvider.get(), (t1.e) clockProvider.get(), (C1.b_2) cacheProvider.get(), (Resolver) resolverProvider.get(), F1.a_2.a(handleProvider));
  }
}
