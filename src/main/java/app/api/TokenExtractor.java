/*
 * Reads the token field of a JSON element with JsonUtils.getString, passing an empty string as its
 * third argument.
 */
package app.api;

import com.google.android.gms.internal.ads.JsonUtils;
import com.google.gson.JsonElement;

import io.reactivex.functions.Function;

public final class TokenExtractor implements Function {
    @Override
    public final Object apply(Object it) {
        return JsonUtils.getString((JsonElement) it, "token", "");
    }
}
