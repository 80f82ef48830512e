package app.switching;

import com.evsanor.pressreader.android.core.ServiceManager;

import app.books2.BookOpener;
import app.catalog2.CatalogService;
import app.dalravan.data.DalraVanConfigurationRemoteDataSource;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * A factory whose product the last argument selects: 1 builds the BookOpener from the books
 * repository and the service manager; 0 builds the DalraVan configuration's remote source, which
 * needs only the service manager (the second provider's product when it is one, else the app's).
 */
@SuppressWarnings({"rawtypes"})
public final class SwitchingFactory implements Factory {
    private final Provider first;
    private final Provider second;
    private final int id;

    public SwitchingFactory(Provider first, Provider second, int id) {
        this.first = first;
        this.second = second;
        this.id = id;
    }

    @Override
    public Object get() {
        if (id == 1) {
            return new BookOpener((CatalogService) first.get(), (ServiceManager) second.get());
        }
        Object dependency = second.get();
        ServiceManager serviceManager = dependency instanceof ServiceManager
                ? (ServiceManager) dependency
                : app.di2.AppContainer.getInstance().getServiceManager();
        return new DalraVanConfigurationRemoteDataSource(serviceManager);
    }
}
