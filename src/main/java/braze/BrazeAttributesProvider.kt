package braze

/**
 * The custom user attributes Braze gets, as the client configuration names them. The Application
 * keeps the map in step with the configuration; the Braze tracker reads it when it updates the
 * user.
 */
class BrazeAttributesProvider {
    var attributes: MutableMap<String, String> = HashMap()
}
