package mapping

import android.content.Context
import app.di.providers.AppConfiguration

/**
 * The mapping service of the app, created by App when the configuration switches it on
 * (serviceConfig). The service itself is outside this program; the controller holds what App
 * hands it.
 */
class MappingController(
    val context: Context,
    val serviceAdapter: MappingServiceAdapter,
    val appConfiguration: AppConfiguration
)
