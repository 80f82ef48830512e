package app.util

import android.content.SharedPreferences

/** One-line writes of single preferences; apply() so the caller's thread never waits on disk. */
object Prefs {
    @JvmStatic
    fun putBoolean(preferences: SharedPreferences, key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
