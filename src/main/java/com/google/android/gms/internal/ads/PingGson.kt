package com.google.android.gms.internal.ads

import com.google.gson.GsonBuilder

/**
 * The app's own Gson setup shared by the ping serializers (it only sits under this package).
 * Pings carry URLs, so '=' and '&' stay as they are in the JSON instead of HTML escapes.
 */
object PingGson {
    fun configure(builder: GsonBuilder): GsonBuilder = builder.disableHtmlEscaping()
}
