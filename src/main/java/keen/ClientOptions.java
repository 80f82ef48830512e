/*
 * Request payload that pairs a KeenClient with a map of options. Both are stored as passed, and
 * the map is untyped.
 */
package keen;

import java.util.HashMap;
import java.util.Map;

import transport.RequestPayload;

public final class ClientOptions implements RequestPayload {
    public final KeenClient client;
    public final Map options;

    public ClientOptions(KeenClient keenClient, HashMap hashMap) {
        this.client = keenClient;
        this.options = hashMap;
    }
}
