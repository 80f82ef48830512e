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
    // Usage counters (issue opens) that trigger one-time tracking events; same file.
    public final SharedPreferences statsPreferences;

    /** The reader's translation choices, kept in these settings. */
    public settings.TranslationSettings getTranslationSettings() {
        return new settings.TranslationSettings(this);
    }

    public final AppInfo appInfo;
    // BaseActivity reads the version under this name.
    public final AppInfo buildInfo;

    // Reader toggles: their callers flip the field and store the new value themselves.
    public boolean singleTapZoom;
    public boolean showHighlightFullScreen;
    // The store's filter panel stays out while its lists scroll (tablets); off unless a caller pins it.
    public boolean filterPanelPinned;
    // Tablet layouts give the page the whole screen height (no bars are taken off its scale).
    public boolean tabletLayout = utils.AccountUtils.isTablet();
    // Set by the screen that shows a bottom bar; tips keep clear of it.
    public boolean hasBottomBar;
    // Article ads are looked up only when the build names ad placements (AppConfiguration.AdsConfig).
    public final boolean adsEnabled = !new AppConfiguration.AdsConfig().getPlacements().isEmpty();
    // The smart (text) flow is offered in this build; the reader switches it with setSmartFlowEnabled.
    public final Feature smartFlow = new Feature(true);

    /** A part of the app that a build may offer or not. */
    public static final class Feature {
        public final boolean enabled;

        public Feature(boolean enabled) {
            this.enabled = enabled;
        }
    }
    // What a tap on a page article does in the spread view: 0 only selects it, otherwise it opens.
    public int tapBehavior;
    // How long the page reader keeps the screen on after the last touch, in ms (BaseActivity's
    // idle timeout); 0 leaves it to the system. The reader menu offers the values below.
    public static final long[] postponeSleepValues = {0L, 5 * 60_000L, 15 * 60_000L, 30 * 60_000L, 60 * 60_000L};
    public long postponeSleep;
    // The day/night theme chosen, as a ThemeMode ordinal; BaseActivity applies it.
    public int themeMode;
    private final String postponeSleepOff;

    // Whether the account is linked to a library card; the order flow skips library sign-in then.
    public final AccountState accountState = new AccountState();

    public final class AccountState {
        public boolean isLinked() {
            return preferences.getBoolean("account_linked", false);
        }
    }
    // The app-store subscription bought on this device, which the billing flow records; while it
    // is active the catalogue shows no Free badges.
    public boolean hasStoreSubscription;
    public app.purchase2.PurchaseRecord storeSubscription;

    public AppSettings(Context context) {
        preferences = context.getSharedPreferences(AppConfiguration.getDataDirName(), Context.MODE_PRIVATE);
        prefs = preferences;
        sharedPreferences = preferences;
        statsPreferences = preferences;
        appInfo = new AppInfo(context);
        buildInfo = appInfo;
        singleTapZoom = preferences.getBoolean("single_tap_zoom", false);
        showHighlightFullScreen = preferences.getBoolean("show_highlight_full_screen", false);
        tapBehavior = preferences.getInt("tap_behavior", 1);
        postponeSleep = preferences.getLong("postpone_sleep", 0L);
        themeMode = preferences.getInt("theme_mode", ThemeMode.SYSTEM.ordinal());
        articleui.ArticleTextStyles.INSTANCE.setFontSizeOffset(preferences.getInt(app.translation.ToolsDialog.FONT_SIZE_OFFSET, 0));
        postponeSleepOff = context.getString(com.evsanor.arkansas.android.R.string.off);
    }

    /** The choices of the keep-screen-on dialog, in the order of postponeSleepValues. */
    public CharSequence[] postponeSleepOptions() {
        android.icu.text.MeasureFormat format = android.icu.text.MeasureFormat.getInstance(Locale.getDefault(), android.icu.text.MeasureFormat.FormatWidth.WIDE);
        CharSequence[] options = new CharSequence[postponeSleepValues.length];
        for (int i = 0; i < options.length; i++) {
            long minutes = postponeSleepValues[i] / 60_000L;
            options[i] = minutes == 0 ? postponeSleepOff : format.format(new android.icu.util.Measure(minutes, android.icu.util.MeasureUnit.MINUTE));
        }
        return options;
    }

    /** The dialog's checked choice: the stored value's place, else Off. */
    public int postponeSleepSelection() {
        for (int i = 0; i < postponeSleepValues.length; i++) {
            if (postponeSleepValues[i] == postponeSleep) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Records the running version and when it was first seen, as "version|date"; the install
     * tracker compares the version part on the next start.
     */
    public void storeInstalledVersion() {
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        preferences.edit().putString("current_version_installed_time", appInfo.version + "|" + date).apply();
        // isReady() holds from now on: start-up readiness hears it.
        readiness.AppReadiness.INSTANCE.settingsReady.onNext(true);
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

    /** Downloads may use a cellular network when they are not kept to Wi-Fi. */
    /** Settings' downloads section writes the same key. */
    public void setWifiOnly(boolean wifiOnly) {
        preferences.edit().putBoolean("data_access_wifi", wifiOnly).apply();
    }

    /** The developer options (Settings' section 6) follow debug mode. */
    // The screen the app opens at, by activity class name (with "|filter" for a filtered one);
    // empty until one is set. A choice the reader made also ends the offer to change it.
    public String getStartActivity() {
        return preferences.getString("user_start_activity", "");
    }

    public void setStartActivity(String activityName, boolean chosenByUser) {
        SharedPreferences.Editor editor = preferences.edit().putString("user_start_activity", activityName);
        if (chosenByUser) {
            editor.putInt("user_start_activity_ask", 0);
        }
        editor.apply();
    }

    // The offer to make a screen the start screen: -1 not yet asked, 1 due, 0 answered.
    public void setStartActivityAsk(int ask) {
        preferences.edit().putInt("user_start_activity_ask", ask).apply();
    }

    public boolean isDeveloperModeEnabled() {
        return isDebugModeActive();
    }

    public boolean isCellularDownloadEnabled() {
        return !isWifiOnly();
    }

    /** The translation language last picked for articles in the given source language. */
    public void setLanguagePair(String sourceLanguage, String targetLanguage) {
        preferences.edit().putString("translation_pair." + sourceLanguage, targetLanguage).apply();
    }

    /** Whether the user switched the issue's listen (radio) preview off; the reader checks it before loading one. */
    public boolean isRadioDisabled() {
        return preferences.getBoolean("radio_disabled", false);
    }

    /** Whether the reader's smart flow (articles as reflowed text) is switched on; on until turned off. */
    public boolean isSmartFlowEnabled() {
        return preferences.getBoolean("smart_flow_enabled", true);
    }

    public void setSmartFlowEnabled(boolean enabled) {
        preferences.edit().putBoolean("smart_flow_enabled", enabled).apply();
    }

    /** Whether the page reader opens articles in the new article view; the reader menu flips it. */
    public boolean isNewArticleView() {
        return preferences.getBoolean("new_article_view", true);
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

    /** The Settings activity, over the activity (the reading tools' settings button). */
    public void openSettings(android.app.Activity activity) {
        if (activity != null) {
            activity.startActivity(app.di2.AppContainer.getInstance().getNavigationController().settingsIntent());
        }
    }

    /** Set up for this install: the install tracker has recorded the running version. */
    public boolean isReady() {
        return preferences.contains("current_version_installed_time");
    }

    /** Whether the launcher checks the user's sign-in status; off unless the key was stored. */
    /**
     * Whether a destination screen (e.g. "DESTINATION_SCREEN_LOCAL_STORE") is switched on for this
     * install; a flag per screen, off until stored.
     */
    public boolean isDestinationEnabled(String destination) {
        return preferences.getBoolean("destination_enabled_" + destination, false);
    }

    /** Adds to tips those of ids not shown yet (a tip's id is its "seen" flag). */
    public void filterTips(java.util.List<String> tips, String... ids) {
        for (String id : ids) {
            if (!preferences.getBoolean(id, false) && !tips.contains(id)) {
                tips.add(id);
            }
        }
    }

    public void markTipsShown(java.util.List<String> tips) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String id : tips) {
            editor.putBoolean(id, true);
        }
        editor.apply();
    }

    /** The native flow's swipe hint: shown less once the reader has used it, more after a miss (-3..3). */
    public int getHintCount() {
        return preferences.getInt("hintCount", 0);
    }

    public void setHintCount(int count) {
        preferences.edit().putInt("hintCount", count).apply();
    }

    /** My library's clean-up: how many back issues of each title stay downloaded; -1 keeps all. */
    public int getKeepBackIssues() {
        return preferences.getInt("keepBackIssues", -1);
    }

    public void setKeepBackIssues(int keep) {
        preferences.edit().putInt("keepBackIssues", keep).apply();
    }

    /** Issues locked in My library's edit mode: the clean-up keeps them. */
    public boolean isKeptFromCleanup(String key) {
        return preferences.getStringSet("mylibrary_locked", java.util.Collections.<String>emptySet()).contains(key);
    }

    public void setKeptFromCleanup(java.util.Collection<String> keys, boolean kept) {
        java.util.Set<String> locked = new java.util.HashSet<>(preferences.getStringSet("mylibrary_locked", java.util.Collections.<String>emptySet()));
        if (kept) {
            locked.addAll(keys);
        } else {
            locked.removeAll(keys);
        }
        preferences.edit().putStringSet("mylibrary_locked", locked).apply();
    }

    /** The screen the app opens on ("LocalStore", "MyPublications", "MyLibrary", "Newsfeed"); none stored means the default. */
    public String getStartPage() {
        return preferences.getString("start_page", "");
    }

    /**
     * What this device has cached of the server's settings: the user's location, from the country
     * the server last gave with the subscription state. Null while none is stored.
     */
    public CachedSettings getCachedSettings() {
        final String country = preferences.getString("subscription_country", null);
        return country == null ? null : new CachedSettings(new CachedSettings.Location(country));
    }

    public static final class CachedSettings {
        public final Location location;

        public CachedSettings(Location location) {
            this.location = location;
        }

        public static final class Location {
            public final String countryCode;

            public Location(String countryCode) {
                this.countryCode = countryCode;
            }
        }
    }

    /** The experiment flags switched on for this install. */
    public java.util.Set<String> getExperiments() {
        return preferences.getStringSet("experiments", java.util.Collections.<String>emptySet());
    }

    public boolean isUserStatusEnabled() {
        return preferences.getBoolean("user_status_enabled", false);
    }

    /**
     * The current account's last known subscription gives access to every issue. Read from the
     * state the server last reported (no request here: the page reader asks while drawing).
     */
    public boolean hasFullAccess() {
        com.evsanor.pressreader.android.core.Service service = session.CurrentSession.getService();
        return service != null && service.subscriptionState != null && service.subscriptionState.hasPaidAccess();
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

    /** The store lists' order the reader chose last (saved as "localstore_sort"); by title until then. */
    public com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortType getPreferredSortOrder() {
        String name = preferences.getString("localstore_sort", null);
        for (com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortType type
                : com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return com.evsanor.pressreader.android.core.catalog.NewspaperFilter.SortType.Title;
    }
}
