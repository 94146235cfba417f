package app.provider;

public final class ServiceFactory implements F1.b_2 {
  private final L2.a_2 firstProvider;

  private final L2.a_2 secondProvider;

  public ServiceFactory(L2.a_2 firstProvider, L2.a_2 secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static ServiceFactory of(L2.a_2 firstProvider,
      L2.a_2 secondProvider) {
    return new ServiceFactory(firstProvider, secondProvider);
  }

  public static Coordinator createService(Config first, Config second) {
    return new Coordinator(first, second);
  }

  @Override
  public Coordinator get() {
    // Both providers must yield a Config. Order matters, since firstProvider fills the first
    // Coordinator argument. A new Coordinator is built on each call.
    return createService((Config) firstProvider.get(), (Config) secondProvider.get());
  }
}
