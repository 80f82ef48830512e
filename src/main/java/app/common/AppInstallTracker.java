/*
 * Keeps one lazily created tracker per process. On construction it has the dependency component
 * inject its fields, then reads the value saved under "current_version_installed_time", a
 * "|"-separated string whose first field is a version. When that value is missing or empty, or its
 * version differs from the running app's, the settings store the installed version again.
 */
package app.common;

import android.text.TextUtils;

import analytics.Analytics2;
import app.di.providers.AppSettings;
import app.di2.AppContainer;
import app.di2.ComponentHolder;

import dates.DateFormats;

import java.text.SimpleDateFormat;

public class AppInstallTracker {

    public static volatile AppInstallTracker instance;

    public Analytics2 profile;

    public AppSettings settings;

    public int installCount;
    public long installedTime;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * tracker, and the second check inside the lock stops two threads from both constructing one.
     */
    public static AppInstallTracker getInstance() {
        if (instance == null) {
            synchronized (AppInstallTracker.class) {
                if (instance == null) {
                    instance = new AppInstallTracker();
                }
            }
        }
        return instance;
    }

    public AppInstallTracker() {
        final String[] data;
        AppContainer.getInstance();
        // Injection must run before settings is read below, or settings is still null.
        ComponentHolder.component.injectPageView(this);

        String versionInfo = settings.preferences.getString("current_version_installed_time", null);
        SimpleDateFormat dateFormat = DateFormats.defaultFormat;
        if (!TextUtils.isEmpty(versionInfo)) {
            // For example, "5.2|…" splits so that data[0] is "5.2", which is then compared with
            // the running version.
            data = versionInfo.split("\\|");
            if (!settings.appInfo.version.equals(data[0])) {
                settings.storeInstalledVersion();
            }
        } else {
            settings.storeInstalledVersion();
        }
    }

}
