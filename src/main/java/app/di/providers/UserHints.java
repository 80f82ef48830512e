package app.di.providers;

import android.content.SharedPreferences;

/**
 * The one-time hints the reader has already seen, kept in the user's settings.
 */
public final class UserHints {
    private final SharedPreferences preferences;

    public UserHints(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean shouldShow(String key) {
        return !preferences.getBoolean("hint_shown_" + key, false);
    }

    public void setShown(String key) {
        preferences.edit().putBoolean("hint_shown_" + key, true).apply();
    }
}
