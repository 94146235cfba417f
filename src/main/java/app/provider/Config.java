package app.provider;

import kotlin.Unit;

public interface Config {
  Object resolve(kotlin.coroutines.Continuation continuation);

  kotlin.time.Duration getSource();

  /**
   * These return boxed types, so they may be null, and auto-unboxing without a check throws.
   */
  Boolean getEnabled();

  Double getThreshold();

  public abstract class Defaults {
    // Default body of resolve(): completes immediately without doing anything.
    public static Object resolve(Config config, kotlin.coroutines.Continuation continuation) {
        return Unit.INSTANCE;
    }
  }
}
