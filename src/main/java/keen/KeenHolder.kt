package keen

import android.content.Context

/**
 * The one event-tracking client of the process, made by the Application when the build enables
 * it. Its trackers stamp every event with the two ids kept here: spoorId names the installation,
 * orgId the account's current service (null while there is none). The trackers refresh both, so
 * a later event carries the latest ids.
 */
class KeenHolder(context: Context) {
    /** The application's context, so that holding the client leaks no activity. */
    val context: Context = context.applicationContext ?: context

    @Volatile
    var spoorId: String? = null

    @Volatile
    var orgId: Long? = null

    companion object {
        /** Set once by the Application, under the companion's lock. */
        @JvmStatic
        @Volatile
        var instance: KeenHolder? = null
    }
}
