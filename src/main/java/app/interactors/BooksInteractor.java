package app.interactors;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.catalog2.CatalogService;

/** Pairs the books repository with the service manager whose account the books belong to. */
public final class BooksInteractor {
    public final CatalogService booksRepository;
    public final ServiceManager serviceManager;

    public BooksInteractor(CatalogService booksRepository, ServiceManager serviceManager) {
        this.booksRepository = booksRepository;
        this.serviceManager = serviceManager;
    }
}
