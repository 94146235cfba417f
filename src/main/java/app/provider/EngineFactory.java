package app.provider;

public final class EngineFactory implements F1.b_2 {
  private final L2.a_2 cacheProvider;

  private final L2.a_2 sessionProvider;

  public EngineFactory(L2.a_2 cacheProvider, L2.a_2 sessionProvider) {
    this.cacheProvider = cacheProvider;
    this.sessionProvider = sessionProvider;
  }

  public static EngineFactory of(L2.a_2 cacheProvider,
      L2.a_2 sessionProvider) {
    return new EngineFactory(cacheProvider, sessionProvider);
  }

  public static Engine createEngine(C1.b_2 cache, Q2.g session) {
    return new Engine(cache, session);
  }

  @Override
  public Engine get() {
    // Each call asks both providers again and builds a new Engine, so nothing is cached. Argument
    // order is cache, then session.
    return createEngine((C1.b_2) cacheProvider.get(), (Q2.g) sessionProvider.get());
  }
}
