package app.api;

import com.google.android.gms.internal.ads.m5_2;
import com.google.gson.JsonElement;

import io.reactivex.functions.Function;

/**
 * Input must be a JsonElement; any other type fails the cast.
 */
public final class TokenExtractor implements Function {
    @Override
    public final Object apply(Object it) {
        return m5_2.j((JsonElement) it, "token", "");
    }
}
