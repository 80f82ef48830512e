package app.catalog;

public final class ProviderWrapperB implements app.factories.Provider {
    public final app.providers.DeferredProvider<NightEditionStorage> provider;

    public ProviderWrapperB(NightEditionStorageFactory provider) {
        this.provider = provider;
    }

    /**
     * Every call builds a new NightEditionRepository around the provided storage.
     */
    @Override
	public final Object get() {
        NightEditionStorage storage = provider.get();
        return new NightEditionRepository(storage);
    }
}
