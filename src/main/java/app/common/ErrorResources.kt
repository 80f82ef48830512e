@file:JvmName("ErrorResources")

package app.common

import com.evsanor.arkansas.android.R
import java.io.IOException

/**
 * A failed load as the error state the screens show, with a retry offered: a connection failure
 * gets the connection text, anything else its own message, or the server-error text when it has
 * none.
 */
fun <T> toErrorResource(error: Throwable, resourceManager: ResourceManager): Resource<T> {
    val message = when {
        error is IOException -> resourceManager.getString(R.string.error_connection)
        error.message.isNullOrBlank() -> resourceManager.getString(R.string.error_contacting_server)
        else -> error.message!!
    }
    return Resource.Error(message, true)
}
