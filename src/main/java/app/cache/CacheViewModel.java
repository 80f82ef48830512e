package app.cache;

import androidx.lifecycle.ViewModel;

import app.di.providers.AppConfiguration;
import app.publications2.PublicationSearchViewModel;

/** A view model over the locally stored publications' search and the app configuration. */
public final class CacheViewModel extends ViewModel {
    public final PublicationSearchViewModel localSearch;
    public final AppConfiguration appConfiguration;

    public CacheViewModel(PublicationSearchViewModel localSearch, AppConfiguration appConfiguration) {
        this.localSearch = localSearch;
        this.appConfiguration = appConfiguration;
    }
}
