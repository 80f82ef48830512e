package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics profile the server attaches to an issue: a named set of attributes that the
 * trackers report together with the and its articles' events.
 */
public final class CustomProfile {
    public String id;
    public String name;
    public final Map<String, String> attributes = new LinkedHashMap<>();

    public static final class Factory {
        private Factory() {
        }

        /** Server objects come with lowercase or capitalized keys; both are read. */
        public static CustomProfile fromJson(JsonElement json) {
            CustomProfile profile = new CustomProfile();
            if (json == null || !json.isJsonObject()) {
                return profile;
            }
            JsonObject object = json.getAsJsonObject();
            profile.id = string(object, "id");
            profile.name = string(object, "name");
            JsonElement attributes = get(object, "attributes");
            if (attributes != null && attributes.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : attributes.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value != null && value.isJsonPrimitive()) {
                        profile.attributes.put(entry.getKey(), value.getAsString());
                    }
                }
            }
            return profile;
        }

        private static JsonElement get(JsonObject object, String key) {
            JsonElement element = object.get(key);
            if (element == null) {
                element = object.get(Character.toUpperCase(key.charAt(0)) + key.substring(1));
            }
            return element == null || element.isJsonNull() ? null : element;
        }

        private static String string(JsonObject object, String key) {
            JsonElement element = get(object, key);
            return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
        }
    }
}
