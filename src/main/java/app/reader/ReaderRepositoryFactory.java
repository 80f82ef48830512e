package app.reader;

import app.catalog2.CatalogService;
import dagger.internal.Factory;
import javax.inject.Provider;

/** Unscoped: each get() wraps the current books repository in a new ReaderRepository. */
public final class ReaderRepositoryFactory implements Factory {
    public final Provider<CatalogService> catalogServiceProvider;

    public ReaderRepositoryFactory(Provider catalogServiceProvider) {
        this.catalogServiceProvider = catalogServiceProvider;
    }

    @Override
    public final Object get() {
        return new ReaderRepository(catalogServiceProvider.get());
    }
}
