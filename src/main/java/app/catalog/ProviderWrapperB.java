/*
 * Builds a new NightEditionStore around a storage taken from the wrapped provider on every get
 * call.
 */
package app.catalog;

public final class ProviderWrapperB implements javax.inject.Provider {
    public final javax.inject.Provider<NightEditionStorage> provider;

    public ProviderWrapperB(javax.inject.Provider<NightEditionStorage> provider) {
        this.provider = provider;
    }

    @Override
	public final Object get() {
        NightEditionStorage storage = provider.get();
        return new NightEditionStore(storage);
    }
}
