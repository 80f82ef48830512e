/*
 * Maps WireValueType to and from JSON integers: reading uses fromValue, and writing emits the
 * ordinal.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import wire.WireValueType

class WireValueTypeAdapter {
    @FromJson
    fun fromJson(value: Int): WireValueType = WireValueType.fromValue(value)

    @ToJson
    fun toJson(wireValueType: WireValueType): Int = wireValueType.ordinal
}
