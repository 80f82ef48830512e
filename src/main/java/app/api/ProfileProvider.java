/*
 * Provider that reads the AppConfiguration from the deferred provider on every get and returns a
 * new ProfileRepository built on it, so each call yields a separate repository.
 */
package app.api;

import app.di.providers.AppConfiguration;
import inject.Provider;
import provision.DeferredProvider;

public final class ProfileProvider implements Provider {
    public final DeferredProvider<AppConfiguration> provider;

    public ProfileProvider(final Provider provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        AppConfiguration configuration = provider.get();
        return new ProfileRepository(configuration);
    }
}
