package app.catalog;

public final class ProviderWrapper implements javax.inject.Provider {
    public final javax.inject.Provider<app.db.DownloadedArticlesDbAdapter> provider;

    public ProviderWrapper(javax.inject.Provider<app.db.DownloadedArticlesDbAdapter> provider) {
        this.provider = provider;
    }

    /**
     * Each call fetches the adapter and wraps it in a new repository; nothing is cached here.
     */
    @Override
	public final Object get() {
        app.db.DownloadedArticlesDbAdapter adapter = provider.get();
        return new DownloadedArticlesReader(adapter);
    }
}
