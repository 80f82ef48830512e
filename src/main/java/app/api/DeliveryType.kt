package app.api

/**
 * Where a ping is posted, relative to PingClient's base URL. INGEST is posted as form fields.
 */
enum class DeliveryType(val path: String) {
    INGEST("ingest")
}
