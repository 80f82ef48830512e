package app.server

import android.content.SharedPreferences

/**
 * The server the app's requests go to: the path of the API under the host (R.string.server_path)
 * and the preferences that keep the server mode chosen in the debug settings. One per process.
 */
class ServerEnvironment private constructor(
    val serverPath: String,
    val preferences: SharedPreferences
) {
    companion object {
        @Volatile
        private var instance: ServerEnvironment? = null

        @JvmStatic
        fun getInstance(serverPath: String, preferences: SharedPreferences): ServerEnvironment =
            instance ?: synchronized(this) {
                instance ?: ServerEnvironment(serverPath, preferences).also { instance = it }
            }
    }
}
