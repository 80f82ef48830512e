package app.books

import android.net.Uri
import app.account.ops.AuthorizationManager
import app.api.LoadRequest

/**
 * Kinds 0 to 2 need a Function1 target and pass the value through it; any other kind needs an
 * AuthorizationManager target and maps where its direct link led (a URL string) to a LoadRequest.
 */
class IndexedStateMapper(
    private val kind: Int,
    private val target: Any
) : io.reactivex.functions.Function<Any, Any?> {

    override fun apply(value: Any): Any? {
        return when (kind) {
            0, 1, 2 -> (target as Function1<Any?, Any?>).invoke(value)
            else -> {
                target as AuthorizationManager
                // The service to register on is named by the link's "service" parameter; without
                // one the link itself authorized the device and nothing is left to load.
                val service = Uri.parse(value as String).getQueryParameter("service")
                LoadRequest(service ?: "", service.isNullOrEmpty())
            }
        }
    }
}
