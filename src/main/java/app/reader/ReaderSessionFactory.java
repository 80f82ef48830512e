package app.reader;

import app.catalog2.CatalogService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Unscoped: each get() wraps the current books repository in a new ReaderSession. */
public final class ReaderSessionFactory implements Factory {
    public final Provider<CatalogService> catalogServiceProvider;

    public ReaderSessionFactory(Provider catalogServiceProvider) {
        this.catalogServiceProvider = catalogServiceProvider;
    }

    @Override
    public final Object get() {
        return new ReaderSession(catalogServiceProvider.get());
    }
}
