package app.di.providers;

/**
 * Whether listening to articles is allowed: a restricted (kiosk) build turns it off with the other
 * features it restricts.
 */
public final class AudioSettings {
    private final AppConfiguration configuration;

    public AudioSettings(AppConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean isRestricted() {
        return configuration.settings.isRestricted;
    }
}
