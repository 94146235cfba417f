/*
 * Dagger factory that builds a new Coordinator from two Config instances, one from each provider,
 * on every get() call.
 */
package app.provider;

public final class ServiceFactory implements dagger.internal.Factory {
  private final javax.inject.Provider firstProvider;

  private final javax.inject.Provider secondProvider;

  public ServiceFactory(javax.inject.Provider firstProvider, javax.inject.Provider secondProvider) {
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static ServiceFactory of(javax.inject.Provider firstProvider,
      javax.inject.Provider secondProvider) {
    return new ServiceFactory(firstProvider, secondProvider);
  }

  public static Coordinator createService(Config first, Config second) {
    return new Coordinator(first, second);
  }

  @Override
  public Coordinator get() {
    // Order matters: the first provider's Config is the first argument and the second provider's
    // Config is the second, and both casts fail if either provider returns something other than a
    // Config.
    return createService((Config) firstProvider.get(), (Config) secondProvider.get());
  }
}
