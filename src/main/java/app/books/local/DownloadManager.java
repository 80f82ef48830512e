package app.books.local;

import app.books.BooksRemoteDataSource;
import books.data.BooksLocalDataSource;
import com.evsanor.pressreader.android.core.ServiceManager;
import javax.inject.Provider;

/**
 * The graph's factory of the books remote source (BooksRepositoryFactory's first input): a new
 * BooksRemoteDataSource per get(), on the current ServiceManager, saving the pages it fetches
 * through the local source.
 */
@SuppressWarnings("rawtypes")
public final class DownloadManager implements dagger.internal.Factory<BooksRemoteDataSource> {
    public final Provider serviceManagerProvider;
    // The books requests authorise themselves through the ServiceManager's current service, so the
    // API client and the online-token provider the graph passes are held but not read here.
    public final Provider apiClientProvider;
    public final Provider tokenProvider;
    public final Provider localDataSourceProvider;

    public DownloadManager(Provider serviceManagerProvider, Provider apiClientProvider, Provider tokenProvider,
                           Provider localDataSourceProvider) {
        this.serviceManagerProvider = serviceManagerProvider;
        this.apiClientProvider = apiClientProvider;
        this.tokenProvider = tokenProvider;
        this.localDataSourceProvider = localDataSourceProvider;
    }

    @Override
    public BooksRemoteDataSource get() {
        return new BooksRemoteDataSource((ServiceManager) serviceManagerProvider.get(),
                (BooksLocalDataSource) localDataSourceProvider.get());
    }
}
