/*
 * On each get, takes a downloaded-articles database adapter from the wrapped provider and wraps it
 * in a new DownloadedArticlesReader.
 */
package app.catalog;

public final class ProviderWrapper implements javax.inject.Provider {
    public final javax.inject.Provider<adapters.DownloadedArticlesDbAdapter> provider;

    public ProviderWrapper(javax.inject.Provider<adapters.DownloadedArticlesDbAdapter> provider) {
        this.provider = provider;
    }

    @Override
	public final Object get() {
        adapters.DownloadedArticlesDbAdapter adapter = provider.get();
        return new DownloadedArticlesReader(adapter);
    }
}
