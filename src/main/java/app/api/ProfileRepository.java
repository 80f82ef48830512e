package app.api;

import app.di.providers.AppConfiguration;

/**
 * The user-profile network service: its requests follow the app configuration current when it was
 * built (ProfileProvider builds one per get()).
 */
public final class ProfileRepository {
    public final AppConfiguration configuration;

    public ProfileRepository(AppConfiguration configuration) {
        this.configuration = configuration;
    }
}
