/*
 * Logs a failed catalog lookup and returns whatever the shared builder holds so far.
 */
package app.deeplink

import android.net.Uri

class ErrorFallbackBuilder(val builder: Uri.Builder) : io.reactivex.functions.Function<Throwable, Uri> {
    override fun apply(throwable: Throwable): Uri {
        timber.log.Timber.d(throwable)
        val uri = builder.build()
        return uri
    }
}
