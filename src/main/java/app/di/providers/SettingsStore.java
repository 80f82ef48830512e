package app.di.providers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file of the app's data folder (named after AppConfiguration.dataDirName), handed
 * to the library data sources; they keep no other state of their own.
 */
public final class SettingsStore {
    public final SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences(AppConfiguration.getDataDirName(), Context.MODE_PRIVATE);
    }
}
