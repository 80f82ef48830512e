package preferences

import android.content.SharedPreferences

object PreferenceUtils {

    /** Written with apply: callers do not wait for the disk. */
    @JvmStatic
    fun putBoolean(preferences: SharedPreferences, key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
