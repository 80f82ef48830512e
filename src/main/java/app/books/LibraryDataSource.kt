/*
 * A library repository backed by api; of its constructor arguments, only api is kept as a
 * property.
 */
package app.books

import api.Api
import app.common.ServiceReachability
import app.di.providers.SettingsStore
import com.evsanor.pressreader.android.core.ServiceManager
import java.text.SimpleDateFormat
import java.util.Locale

class LibraryDataSource(
    config: SettingsStore,
    val api: Api,
    serviceManager: ServiceManager,
    serviceReachability: ServiceReachability
) : LibraryRepository {

    /**
     * ISO 8601 pattern ending in a literal Z; Locale.US keeps the text independent of the device
     * locale.
     */
    private val dateFormatISO8601: SimpleDateFormat = SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US
    )
}
