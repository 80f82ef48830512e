/*
 * Keeps three raw providers and holds no instance itself, so whether two services share a
 * configuration, event store or resource manager depends on those providers.
 */
package app.storage;

import app.common.ResourceManager;
import app.di.providers.AppConfiguration;
import app.issue.parse.ReadingEvents;
import javax.inject.Provider;

/** Builds a new StorageService per get(), resolving its inputs in constructor order. */
@SuppressWarnings("rawtypes")
public final class StorageServiceFactory implements dagger.internal.Factory<StorageService> {
    public final Provider appConfigurationProvider;
    public final Provider readingEventsProvider;
    public final Provider resourceManagerProvider;

    public StorageServiceFactory(Provider appConfigurationProvider, Provider readingEventsProvider, Provider resourceManagerProvider) {
        this.appConfigurationProvider = appConfigurationProvider;
        this.readingEventsProvider = readingEventsProvider;
        this.resourceManagerProvider = resourceManagerProvider;
    }

    @Override
    public StorageService get() {
        // Each raw product is cast to its constructor parameter's type; a provider of the wrong
        // type throws ClassCastException here, before the service is built.
        return new StorageService((AppConfiguration) appConfigurationProvider.get(), (ReadingEvents) readingEventsProvider.get(), (ResourceManager) resourceManagerProvider.get());
    }
}
