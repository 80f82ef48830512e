package com.google.android.gms.internal.ads

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * The app's own lenient readers of Gson trees (it only sits under this package). A path is a key,
 * or dotted keys walked through nested objects ("config.radio.baseUrl"); anything absent, null or
 * of the wrong kind yields the default, so server payloads missing a field never throw.
 */
object m5_2 {

    private fun find(element: JsonElement?, path: String): JsonElement? {
        if (element == null || !element.isJsonObject) return null
        val obj = element.asJsonObject
        // A key that itself holds dots is taken whole before it is read as a path.
        if (obj.has(path)) return obj.get(path).takeUnless { it.isJsonNull }
        var current: JsonElement = obj
        for (key in path.split('.')) {
            if (!current.isJsonObject) return null
            current = current.asJsonObject.get(key) ?: return null
            if (current.isJsonNull) return null
        }
        return current
    }

    private fun primitive(element: JsonElement?, path: String): JsonPrimitive? =
        find(element, path)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive

    /** The boolean at path, false when absent. */
    @JvmStatic
    fun d(element: JsonElement?, path: String): Boolean {
        val value = primitive(element, path) ?: return false
        return if (value.isBoolean) value.asBoolean else value.asString.equals("true", ignoreCase = true)
    }

    /** The int at path, or def. */
    @JvmStatic
    fun e(element: JsonElement?, path: String, def: Int): Int =
        primitive(element, path)?.let { runCatching { it.asInt }.getOrNull() } ?: def

    /** The array under key, or null. */
    @JvmStatic
    fun f(key: String, element: JsonElement?): JsonArray? =
        find(element, key)?.takeIf { it.isJsonArray }?.asJsonArray

    /** The object under key, or null. */
    @JvmStatic
    fun g(key: String, element: JsonElement?): JsonObject? =
        find(element, key)?.takeIf { it.isJsonObject }?.asJsonObject

    /** The object under the first of keys that holds one, or null. */
    @JvmStatic
    fun h(element: JsonElement?, vararg keys: String): JsonObject? =
        keys.firstNotNullOfOrNull { g(it, element) }

    /** The long at path, or def. */
    @JvmStatic
    fun i(element: JsonElement?, path: String, def: Long): Long =
        primitive(element, path)?.let { runCatching { it.asLong }.getOrNull() } ?: def

    /** The string at path, or def. */
    @JvmStatic
    fun j(element: JsonElement?, path: String, def: String?): String? =
        primitive(element, path)?.asString ?: def

    /** The int at the first of paths present, or def. */
    @JvmStatic
    fun k(element: JsonElement?, def: Int, vararg paths: String): Int =
        paths.firstNotNullOfOrNull { path -> primitive(element, path)?.let { runCatching { it.asInt }.getOrNull() } } ?: def

    /** The string at the first of paths present, or def. */
    @JvmStatic
    fun l(element: JsonElement?, def: String?, vararg paths: String): String? =
        paths.firstNotNullOfOrNull { primitive(element, it)?.asString } ?: def

    /** The primitive under key, or null. */
    @JvmStatic
    fun m(key: String, element: JsonElement?): JsonElement? = primitive(element, key)
}
