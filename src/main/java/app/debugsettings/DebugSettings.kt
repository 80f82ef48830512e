package app.debugsettings

/** The server switches of the debug settings screen. */
interface DebugSettings {
    fun setDebugMode(enabled: Boolean)

    fun setServerMode(mode: String)

    fun getServerMode(): String

    /** The stored mode's place in [getServerList], or -1. */
    fun getServerModeIndex(): Int

    fun getServerList(): List<String>

    fun resetAuthorization()
}
