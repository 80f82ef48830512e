package app.catalog;

public final class ProviderWrapper implements app.factories.Provider {
    public final app.providers.DeferredProvider<app.db.DownloadedArticlesDbAdapter> provider;

    public ProviderWrapper(app.factories.Provider provider) {
        this.provider = provider;
    }

    /**
     * Each call fetches the adapter and wraps it in a new repository; nothing is cached here.
     */
    @Override
	public final Object get() {
        app.db.DownloadedArticlesDbAdapter adapter = provider.get();
        return new DownloadedArticlesRepository(adapter);
    }
}
