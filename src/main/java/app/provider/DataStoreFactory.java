package app.provider;

import androidx.datastore.core.DataStore;

public final class DataStoreFactory implements F1.b_2 {
  private final L2.a_2 dataStoreProvider;

  public DataStoreFactory(L2.a_2 dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  public static DataStoreFactory of(L2.a_2 dataStoreProvider) {
    return new DataStoreFactory(dataStoreProvider);
  }

  public static Repository createRepository(DataStore dataStore) {
    return new Repository(dataStore);
  }

  @Override
  public Repository get() {
    // A new Repository is built on each call, wrapping whatever DataStore the provider returns. A
    // value that is not a DataStore fails the cast.
    return createRepository((DataStore) dataStoreProvider.get());
  }
}
