package com.evsanor.pressreader.android.core.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates of the server's JSON: ISO 8601 text in UTC, with or without milliseconds, or a number of
 * milliseconds since the epoch. Written back as ISO 8601 text in UTC.
 */
class GsonDateAdapter : TypeAdapter<Date>() {

    override fun write(out: JsonWriter, value: Date?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(utc(PATTERNS[0]).format(value))
        }
    }

    override fun read(reader: JsonReader): Date? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.NUMBER -> Date(reader.nextLong())
            else -> parse(reader.nextString())
        }
    }

    private fun parse(text: String): Date? {
        for (pattern in PATTERNS) {
            try {
                return utc(pattern).parse(text)
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }

    private fun utc(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    private companion object {
        val PATTERNS = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")
    }
}
