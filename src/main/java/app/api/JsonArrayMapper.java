/*
 * Maps a JSON element to its JsonArray; any element that is not an array throws
 * IllegalStateException.
 */
package app.api;

import com.google.gson.JsonElement;

import io.reactivex.functions.Function;

public final class JsonArrayMapper implements Function {
    @Override
    public final Object apply(Object json) {
        return ((JsonElement) json).getAsJsonArray();
    }
}
