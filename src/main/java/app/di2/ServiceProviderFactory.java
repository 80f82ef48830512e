package app.di2;

import app.publications2.PublicationsSearchManager;

public final class ServiceProviderFactory implements dagger.internal.Factory {
    public final PublicationsModule module;

    @Override
    public final Object get() {
        // Throws NullPointerException when module is null; the module is otherwise unused.
        module.getClass();
        // A new search manager on every call.
        return new PublicationsSearchManager();
    }

    public ServiceProviderFactory(PublicationsModule module) {
        this.module = module;
    }
}
