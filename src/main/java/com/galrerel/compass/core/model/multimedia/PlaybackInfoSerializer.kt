/*
 * Serializes PlaybackInfo through its own lazily built Gson, in which boxed Boolean values go to
 * BooleanSerializer.
 */
package com.galrerel.compass.core.model.multimedia

import com.google.android.gms.internal.ads.PingGson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class PlaybackInfoSerializer : JsonSerializer<PlaybackInfo> {

    override fun serialize(
        extraData: PlaybackInfo,
        typeOfSrc: Type,
        context: JsonSerializationContext?
    ): JsonElement {
        // Uses the inner Gson rather than context, which would route PlaybackInfo back into this
        // serializer.
        return gson.value.toJsonTree(extraData)
    }

    private val gson = lazy {
        PingGson.configure(GsonBuilder())
            .registerTypeAdapter(Boolean::class.javaObjectType, BooleanSerializer())
            .create()
    }
}
