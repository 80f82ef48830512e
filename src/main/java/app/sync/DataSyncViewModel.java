package app.sync;

import androidx.lifecycle.ViewModel;

import app.di.providers.AppConfiguration;
import app.di.providers.CacheStore;

/** The data-sync screen's view model: the cache store it syncs and the configuration it reads. */
public final class DataSyncViewModel extends ViewModel {
    public final CacheStore cacheStore;
    public final AppConfiguration appConfiguration;

    public DataSyncViewModel(CacheStore cacheStore, AppConfiguration appConfiguration) {
        this.cacheStore = cacheStore;
        this.appConfiguration = appConfiguration;
    }
}
