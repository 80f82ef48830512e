/*
 * Runs one of two actions by kind: 0 restores a NightEditionStore's entries from the JSON saved in
 * shared preferences, and any other kind sends a discovery request for a DeliveryQueue and hands
 * the host element to HostListener.
 */
package app.catalog

import api.DeliveryQueue
import com.evsanor.pressreader.android.core.net.ApiRequest
import listeners.HostListener
import app.di2.AppContainer
import io.reactivex.functions.Action

class StorageRunnable(val kind: Int, val target: Any?) : Action {
    override fun run() {
        when (kind) {
            0 -> {
                val owner = target as NightEditionStore
                val storage = owner.storage
                val callback: (List<CustomCategoryLoader.Publication>) -> Unit = {
                    NightEditionStore.replaceEntries(owner, it)
                }
                val json = storage.context.getSharedPreferences("NightEditionStorage", 0).getString("data", null)
                // A missing key or a null parse leaves the entries as they are.
                if (json != null) {
                    val type = ListTypeToken().type
                    val list: List<CustomCategoryLoader.Publication>? = storage.gson.fromJson(json, type)
                    if (list != null) {
                        callback(list)
                    }
                }
            }

            else -> {
                val queue = target as DeliveryQueue
                // The path takes the server entry for the current server mode; with caching turned
                // off, each discovery asks the server again.
                val url = "https://dq.service.example/" + ApiRequest.servers.get(ApiRequest.serverMode) +
                        "/DeliveryQueue.ashx"
                val request = ApiRequest("dq-discovery", false)
                request.useCache = false
                request.root.getChild("host").setEndTextElementListener(HostListener(1, queue))
                // A failed request is only logged and is not passed on to the caller.
                try {
                    request.execute(null, url)
                } catch (e: Exception) {
                    timber.log.Timber.e(e)
                }
            }
        }
    }
}
