/*
 * Holds the given ConnectivityManager and exposes it unchanged as a read-only property.
 */
package app.network

import android.net.ConnectivityManager

class NetworkState(manager: ConnectivityManager) {
    val connectivityManager: ConnectivityManager = manager
}
