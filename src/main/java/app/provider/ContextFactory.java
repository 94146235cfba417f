package app.provider;

import android.content.Context;

public final class ContextFactory implements F1.b_2 {
  private final L2.a_2 provider;

  public ContextFactory(L2.a_2 provider) {
    this.provider = provider;
  }

  public static ContextFactory of(L2.a_2 provider) {
    return new ContextFactory(provider);
  }

  public static LocalConfig createLocalConfig(Context context) {
    return new LocalConfig(context);
  }

  @Override
  public LocalConfig get() {
    return createLocalConfig(
        (Context) provider.get());
  }
}
