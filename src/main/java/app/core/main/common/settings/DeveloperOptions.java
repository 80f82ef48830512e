package app.core.main.common.settings;

/**
 * Developer options switched on for this run of the app, whatever the user's stored setting
 * (which Settings also reads): with either, Settings shows its developer section.
 */
public final class DeveloperOptions {
    public static boolean enabled;

    private DeveloperOptions() {
    }
}
