package app.catalog.hub

/**
 * A hub view model's request that its screen open a dialog. A LiveData hands the same value again
 * after a configuration change, so the screen claims it and acts only the first time.
 */
sealed class DialogAction {
    private var claimed = false

    /** This action on the first call, null on every later one. */
    @Synchronized
    fun tryClaim(): DialogAction? {
        if (claimed) return null
        claimed = true
        return this
    }

    /** Show the app's notification-permission prompt over the screen's dialog router. */
    class Show : DialogAction()
}
