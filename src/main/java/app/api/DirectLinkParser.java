package app.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

/**
 * Reads the link of a gift's "directlink" answer: the server sends either the bare link or an
 * object holding it. An answer without a link fails the request.
 */
public final class DirectLinkParser implements Function<JsonElement, String> {

    @Override
    public String apply(JsonElement response) throws Exception {
        if (response != null && response.isJsonPrimitive()) {
            return response.getAsString();
        }
        if (response != null && response.isJsonObject()) {
            JsonObject object = response.getAsJsonObject();
            for (String name : new String[]{"Url", "url", "Link", "link"}) {
                if (object.has(name) && object.get(name).isJsonPrimitive()) {
                    return object.get(name).getAsString();
                }
            }
        }
        throw new IllegalStateException("No link in the direct link response");
    }
}
