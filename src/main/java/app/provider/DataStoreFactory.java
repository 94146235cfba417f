/*
 * Dagger factory that wraps the DataStore from its provider in a new Repository on every get()
 * call; the static createRepository does the same without a factory instance.
 */
package app.provider;

import androidx.datastore.core.DataStore;

public final class DataStoreFactory implements dagger.internal.Factory {
  private final javax.inject.Provider dataStoreProvider;

  public DataStoreFactory(javax.inject.Provider dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  public static DataStoreFactory of(javax.inject.Provider dataStoreProvider) {
    return new DataStoreFactory(dataStoreProvider);
  }

  public static Repository createRepository(DataStore dataStore) {
    return new Repository(dataStore);
  }

  @Override
  public Repository get() {
    // Each call creates a separate Repository; the cast fails if the provider does not return a
    // DataStore.
    return createRepository((DataStore) dataStoreProvider.get());
  }
}
