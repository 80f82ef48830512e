package books.remote

import android.net.Uri
import app.settings.LoginSettings
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ApiRequest

/**
 * Builds requests to the books server, whose base URL the sign-in flow stored
 * (LoginSettings.BOOKS). They are signed as the current service, so the server knows the reader.
 * Without a stored base URL the request fails when sent, never reaching another server.
 */
internal object BooksRequests {
    fun request(serviceManager: ServiceManager, path: String, params: Map<String, Any?> = emptyMap()): ApiRequest {
        val base = LoginSettings.BOOKS.value ?: throw IllegalStateException("No books server")
        val builder = Uri.parse(base).buildUpon().appendEncodedPath(path)
        // Lists are sent as repeated parameters; absent values are left out.
        for ((name, value) in params) {
            when (value) {
                null -> {}
                is Iterable<*> -> value.forEach { builder.appendQueryParameter(name, it.toString()) }
                else -> builder.appendQueryParameter(name, value.toString())
            }
        }
        return ApiRequest(serviceManager.getCurrentService(), builder.build())
    }
}
