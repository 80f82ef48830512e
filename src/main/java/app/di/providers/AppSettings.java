package app.di.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's settings, kept in the app's preferences file (named after
 * AppConfiguration.dataDirName, which AppContainer reads with the same keys at start-up).
 * Callers read and write most keys on preferences directly; the accessors here cover the keys
 * several places share.
 */
public final class AppSettings {
    // The stored theme setting is the ordinal; anything unknown follows the system.
    public enum ThemeMode {
        SYSTEM,
        LIGHT,
        DARK
    }

    public final SharedPreferences preferences;
    // Older call sites use these names for the same preferences file.
    public final SharedPreferences prefs;
    public final SharedPreferences sharedPreferences;
    public final AppInfo appInfo;
    // BaseActivity reads the version under this name.
    public final AppInfo buildInfo;

    // Reader toggles: their callers flip the field and store the new value themselves.
    public boolean singleTapZoom;
    public boolean showHighlightFullScreen;
    // Set by the screen that shows a bottom bar; tips keep clear of it.
    public boolean hasBottomBar;

    public AppSettings(Context context) {
        preferences = context.getSharedPreferences(AppConfiguration.getDataDirName(), Context.MODE_PRIVATE);
        prefs = preferences;
        sharedPreferences = preferences;
        appInfo = new AppInfo(context);
        buildInfo = appInfo;
        singleTapZoom = preferences.getBoolean("single_tap_zoom", false);
        showHighlightFullScreen = preferences.getBoolean("show_highlight_full_screen", false);
    }

    /**
     * Records the running version and when it was first seen, as "version|date"; the install
     * tracker compares the version part on the next start.
     */
    public void storeInstalledVersion() {
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        preferences.edit().putString("current_version_installed_time", appInfo.version + "|" + date).apply();
    }

    public boolean isDebugModeActive() {
        return preferences.getBoolean("debug_mode", false);
    }

    public void setDebugModeActive(boolean active) {
        preferences.edit().putBoolean("debug_mode", active).apply();
    }

    /** Kept when debug mode is switched off, so switching it on again restores the same server. */
    public String getDebugServerMode() {
        return preferences.getString("debug_mode.server_mode", "Productive");
    }

    public void setDebugServerMode(String mode) {
        preferences.edit().putString("debug_mode.server_mode", mode).apply();
    }

    /** Whether downloads wait for Wi-Fi; the download confirmation writes the same key. */
    public boolean isWifiOnly() {
        return preferences.getBoolean("data_access_wifi", false);
    }

    /** Whether the user is asked for profile details after an order. */
    public void setRequestUserInfo(boolean request) {
        preferences.edit().putBoolean("request_user_info", request).apply();
    }

    public void updateShowOnboarding(boolean show) {
        preferences.edit().putBoolean("need_show_onboarding", show).apply();
    }

    public void notifyOnboardingPassed() {
        preferences.edit().putBoolean("is_onboarding_passed", true).apply();
    }

    /** Set up for this install: the install tracker has recorded the running version. */
    public boolean isReady() {
        return preferences.contains("current_version_installed_time");
    }

    /** Whether the launcher checks the user's sign-in status; off unless the key was stored. */
    public boolean isUserStatusEnabled() {
        return preferences.getBoolean("user_status_enabled", false);
    }

    /** The installed package's version, read once. */
    public static final class AppInfo {
        public final String version;
        public final String versionName;

        AppInfo(Context context) {
            String name = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    name = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Cannot happen for the running package; an empty version just re-stores it.
            }
            version = name;
            versionName = name;
        }
    }
}
