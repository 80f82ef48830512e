/*
 * A Gson serializer that writes each Boolean as the number 1 for true and 0 for false, not as a
 * JSON true or false.
 */
package com.galrerel.compass.core.model.multimedia

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** Writes a flag of the playback data as 1 or 0. */
internal class BooleanSerializer : JsonSerializer<Boolean> {
    override fun serialize(src: Boolean, typeOfSrc: Type, context: JsonSerializationContext?): JsonElement =
        JsonPrimitive(if (src) 1 else 0)
}
