package resources

import images.ImageServerConfig
import io.reactivex.Completable

/**
 * Keeps the addresses the app loads its remote resources from (the image server of the current
 * service's client configuration) up to date. The launcher checks them at start; the debug
 * settings load them again after switching the server.
 */
class ResourceUrlDownloader {

    /** Loads the addresses again when forced or when none are known yet. */
    fun checkUpdates(force: Boolean): Completable = Completable.fromAction {
        if (force || !ImageServerConfig.observe().hasValue()) {
            ImageServerConfig.reload()
        }
    }

    fun download() {
        checkUpdates(false).subscribe({}, { timber.log.Timber.e(it) })
    }

    /** The server mode has changed, so the known addresses belong to the other server. */
    fun debug() {
        ImageServerConfig.reload()
    }
}
