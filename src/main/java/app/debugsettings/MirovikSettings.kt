package app.debugsettings

/** The hot-spot switches of the debug settings screen. */
interface MirovikSettings {
    fun loadOptOut()

    fun isEnabled(): Boolean

    /** Returns whether hot spots are on after the change. */
    fun applyEnabled(enabled: Boolean): Boolean

    fun reset()
}
