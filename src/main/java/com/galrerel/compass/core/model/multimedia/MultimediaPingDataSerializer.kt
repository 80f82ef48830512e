/*
 * Serializes a MultimediaPingData into one flat JSON object by converting the ping and its data
 * property to maps through a JSON round trip and merging them, using a lazily built Gson that
 * sends PlaybackInfo to PlaybackInfoSerializer.
 */
package com.galrerel.compass.core.model.multimedia

import com.google.android.gms.internal.ads.PingGson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class MultimediaPingDataSerializer : JsonSerializer<MultimediaPingData> {

    override fun serialize(
        pingData: MultimediaPingData,
        typeOfSrc: Type,
        context: JsonSerializationContext?
    ): JsonElement {
        // Flattens the ping data and its extra data into a single JSON object
        val pingDataMap = pingData.toMap()
        val payload = mutableMapOf<Any?, Any?>()
        payload.putAll(pingDataMap)
        // Added second, so a key present in both maps keeps the value from data.
        payload.putAll(pingData.data.toMap())

        return gson.value.toJsonTree(payload)
    }

    private fun <T> T.toMap(): Map<String, Any?> {
        // The untyped round trip yields plain maps, and Gson parses their numbers as Double.
        return gson.value.fromJson(gson.value.toJson(this), Map::class.java) as Map<String, Any?>
    }

    private val gson = lazy {
        PingGson.configure(GsonBuilder())
            .registerTypeAdapter(PlaybackInfo::class.java, PlaybackInfoSerializer())
            .create()
    }
}
