/*
 * Dagger factory that builds a new LocalConfig from the Context its provider returns, once per
 * get() call; createLocalConfig builds one without the factory.
 */
package app.provider;

import android.content.Context;

public final class ContextFactory implements dagger.internal.Factory {
  private final javax.inject.Provider provider;

  public ContextFactory(javax.inject.Provider provider) {
    this.provider = provider;
  }

  public static ContextFactory of(javax.inject.Provider provider) {
    return new ContextFactory(provider);
  }

  public static LocalConfig createLocalConfig(Context context) {
    return new LocalConfig(context);
  }

  @Override
  public LocalConfig get() {
    // Fails with ClassCastException if the provider returns something other than a Context.
    return createLocalConfig(
        (Context) provider.get());
  }
}
