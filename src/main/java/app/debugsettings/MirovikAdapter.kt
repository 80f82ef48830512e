package app.debugsettings

import app.api.MirovikApi
import timber.log.Timber
import mirovik.MirovikController

class MirovikAdapter(private val mirovikController: MirovikController): MirovikSettings {

    override fun loadOptOut() {
        mirovikController.optOut
    }

    override fun isEnabled(): Boolean {
        return mirovikController.isEnabled
    }

    /**
     * Returns the controller's state after the call rather than the requested value. A failed
     * request is passed to Timber.d, and applyOptOut is then not called.
     */
    override fun applyEnabled(enabled: Boolean): Boolean {
        try {
            val result = MirovikApi.setOptOut(enabled).blockingGet()
            // A null result leads to applyOptOut(false); a non-null result changes nothing here.
            if (result == null) {
                mirovikController.applyOptOut(false)
            }
        }
        catch (ex: Exception) {
            Timber.d(ex)
        }

        return mirovikController.isEnabled
    }

    override fun reset() {
        mirovikController.removeSdk()
    }
}
