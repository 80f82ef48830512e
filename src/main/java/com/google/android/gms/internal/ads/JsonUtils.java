package com.google.android.gms.internal.ads;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The app's Gson getters (kept under this package by the shrinker, not part of any SDK). A path
 * is a dotted chain of member names ("config.radio.baseUrl"); a missing member, a JSON null or a
 * value of the wrong kind gives the caller's default instead of throwing, since server payloads
 * vary between API versions.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    // Follows the dotted path through nested objects; null when any step is missing.
    private static JsonElement resolve(JsonElement json, String path) {
        JsonElement current = json;
        for (String name : path.split("\\.")) {
            if (current == null || !current.isJsonObject()) {
                return null;
            }
            current = current.getAsJsonObject().get(name);
        }
        if (current == null || current.isJsonNull()) {
            return null;
        }
        return current;
    }

    private static JsonPrimitive primitive(JsonElement json, String path) {
        JsonElement element = resolve(json, path);
        return element != null && element.isJsonPrimitive() ? element.getAsJsonPrimitive() : null;
    }

    /** Boolean at the path; false when absent. */
    public static boolean getBoolean(JsonElement json, String path) {
        JsonPrimitive value = primitive(json, path);
        return value != null && value.getAsBoolean();
    }

    /** Int at the path; numbers sent as strings are parsed too. */
    public static int getInt(JsonElement json, String path, int def) {
        JsonPrimitive value = primitive(json, path);
        if (value == null) {
            return def;
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Long at the path. */
    public static long getLong(JsonElement json, String path, long def) {
        JsonPrimitive value = primitive(json, path);
        if (value == null) {
            return def;
        }
        try {
            return value.getAsLong();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** String at the path. */
    public static String getString(JsonElement json, String path, String def) {
        JsonPrimitive value = primitive(json, path);
        return value != null ? value.getAsString() : def;
    }

    /** The array member, or null. */
    public static JsonArray getArray(String path, JsonElement json) {
        JsonElement element = resolve(json, path);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }

    /** The object member, or null. */
    public static JsonObject getObject(String path, JsonElement json) {
        JsonElement element = resolve(json, path);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /** The first of the paths that holds an object (the server spells keys in either case). */
    public static JsonObject firstObject(JsonElement json, String... paths) {
        for (String path : paths) {
            JsonObject value = getObject(path, json);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** The first of the paths that holds an int, or def. */
    public static int firstInt(JsonElement json, int def, String... paths) {
        for (String path : paths) {
            JsonPrimitive value = primitive(json, path);
            if (value != null) {
                try {
                    return value.getAsInt();
                } catch (NumberFormatException ignored) {
                    // tries the next spelling
                }
            }
        }
        return def;
    }

    /** The first of the paths that holds a string, or def. */
    public static String firstString(JsonElement json, String def, String... paths) {
        for (String path : paths) {
            JsonPrimitive value = primitive(json, path);
            if (value != null) {
                return value.getAsString();
            }
        }
        return def;
    }

    /** The member at the path of any kind (object, array or primitive), or null. */
    public static JsonElement getElement(String path, JsonElement json) {
        return resolve(json, path);
    }

    /** Fails fast on a block that has no JSON to read, before any member is looked up. */
    public static <T> T checkNotNull(T json) {
        if (json == null) {
            throw new NullPointerException("JSON is null");
        }
        return json;
    }

    /** The primitive member, or null. */
    public static JsonElement getPrimitive(String path, JsonElement json) {
        return primitive(json, path);
    }
}
