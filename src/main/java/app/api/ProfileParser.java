package app.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

/**
 * The profile object of a library-profile answer: the "profile" member when the server wraps it,
 * else the answer itself; an answer that is no object gives an empty one.
 */
public final class ProfileParser implements Function<JsonElement, JsonObject> {
    @Override
    public JsonObject apply(JsonElement response) {
        if (response == null || !response.isJsonObject()) {
            return new JsonObject();
        }
        JsonObject json = response.getAsJsonObject();
        JsonElement profile = json.get("profile");
        return profile != null && profile.isJsonObject() ? profile.getAsJsonObject() : json;
    }
}
