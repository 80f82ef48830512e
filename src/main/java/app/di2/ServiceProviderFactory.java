/*
 * Dagger factory returning a new PublicationsSearchManager on each get(); the StorageModule is
 * only null-checked through getClass().
 */
package app.di2;

import dagger.internal.Factory;

import app.publications2.PublicationsSearchManager;

public final class ServiceProviderFactory implements Factory {
    public final StorageModule module;

    @Override
    public final Object get() {
        module.getClass();
        return new PublicationsSearchManager();
    }

    public ServiceProviderFactory(StorageModule module) {
        this.module = module;
    }
}
