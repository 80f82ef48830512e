package api

/**
 * The delivery queue's server: its host is discovered from the "dq-discovery" command
 * (app.catalog.StorageRunnable) and kept here for the queue's requests.
 */
class DeliveryQueue {
    @Volatile
    var host: String? = null
}
