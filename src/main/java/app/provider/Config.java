package app.provider;

import M2.q_2;

public interface Config {
  Object resolve(Q2.d_2 continuation);

  h3.a_2 getSource();

  /**
   * These return boxed types, so they may be null, and auto-unboxing without a check throws.
   */
  Boolean getEnabled();

  Double getThreshold();

  public abstract class Defaults {
    // Default body of resolve(): completes immediately without doing anything.
    public static Object resolve(Config config, Q2.d_2 continuation) {
        return q_2.a;
    }
  }
}
