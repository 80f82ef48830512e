package com.evsanor.pressreader.android.core.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads and writes dates as text in one fixed pattern. Callers wrap it in nullSafe(), so JSON
 * nulls never reach it.
 */
class GsonCustomDateAdapter(private val pattern: String) : TypeAdapter<Date>() {

    // SimpleDateFormat is not thread-safe, so each call makes its own.
    private fun format() = SimpleDateFormat(pattern, Locale.US)

    override fun write(out: JsonWriter, value: Date) {
        out.value(format().format(value))
    }

    override fun read(reader: JsonReader): Date? {
        val text = reader.nextString()
        return try {
            format().parse(text)
        } catch (e: ParseException) {
            // A stored value in another pattern reads as no date rather than failing the whole object.
            null
        }
    }
}
