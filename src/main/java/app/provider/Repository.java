package app.provider;

import androidx.datastore.core.DataStore;

/**
 * Settings kept in a data store.
 */
public class Repository {
    private final DataStore dataStore;

    public Repository(DataStore dataStore) {
        this.dataStore = dataStore;
    }
}
