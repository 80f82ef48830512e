package app.common

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the user turned on Data Saver for this app: background data is restricted, so large
 * downloads should wait for an unmetered network.
 */
val Context.isDataSaverOn: Boolean
    get() {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.isActiveNetworkMetered &&
            manager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
    }
