/*
 * Converts WireValue to and from a JSON object with the keys id, type, value and name, using one
 * Moshi adapter per property type. When reading, unknown keys are skipped and a null or missing
 * type throws. The id and name keys are tracked in a bitmask that picks between the primary
 * constructor and Kotlin's synthetic defaults constructor, which is found by reflection and
 * cached. Writing emits all four keys in a fixed order.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import wire.WireValueType
import java.lang.reflect.Constructor

class WireValueJsonAdapter(moshi: Moshi) : JsonAdapter<WireValue>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches
     * below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "value", "name")

    /**
     * Shared by id and name, since both are nullable strings.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val typeAdapter: JsonAdapter<WireValueType> = moshi.adapter(WireValueType::class.java, emptySet(), "type")

    private val valueAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "value")

    @Volatile
    private var constructorRef: Constructor<WireValue>? = null

    override fun fromJson(reader: JsonReader): WireValue {
        var id: String? = null
        var type: WireValueType? = null
        var value: Any? = null
        var name: String? = null
        // Every bit starts set; bit 0 (id) and bit 3 (name) are cleared when those keys are read,
        // matching their parameter positions.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // "id" was present, so its default is not needed
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        // An explicit JSON null for type fails here, while id, value and name
                        // accept null.
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> value = valueAdapter.fromJson(reader)
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    // "name" was present, so its default is not needed
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Both optional properties were read, so no defaults have to be applied
        if (mask == -10) {
            return WireValue(
                id = id,
                type = if (type != null) {
                    type
                } else {
                    // Reached when the type key never appeared in the object.
                    throw Util.missingProperty("type", "type", reader)
                },
                value = value,
                name = name,
            )
        } else {
            // Looked up once and then cached; if two threads race, the lookup is only repeated.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: WireValue::class.java.getDeclaredConstructor(
                String::class.java, WireValueType::class.java, Any::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it; }
            // The mask tells the synthetic constructor which parameters take their declared
            // defaults; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id,
                if (type != null) {
                    type
                } else {
                    throw Util.missingProperty("type", "type", reader)
                },
                value,
                name,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WireValue?) {
        // Null values are rejected here and must be handled by wrapping this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * The initial capacity of 31 matches the length of the fixed text built below.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("WireValue").append(')')
    }
}
