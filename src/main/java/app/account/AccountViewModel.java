package app.account;

import androidx.lifecycle.ViewModel;

import app.di.providers.AppConfiguration;
import app.di.providers.CacheStore;

/** The account screen's view model: the account's cache store and the app configuration. */
public final class AccountViewModel extends ViewModel {
    public final CacheStore cacheStore;
    public final AppConfiguration appConfiguration;

    public AccountViewModel(CacheStore cacheStore, AppConfiguration appConfiguration) {
        this.cacheStore = cacheStore;
        this.appConfiguration = appConfiguration;
    }
}
