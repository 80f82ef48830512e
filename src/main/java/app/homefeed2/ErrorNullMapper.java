/*
 * Maps any input to the shared JsonNull.INSTANCE, ignoring its value.
 */
package app.homefeed2;

import com.google.gson.JsonNull;
import io.reactivex.functions.Function;

public final class ErrorNullMapper implements Function {
    @Override
    public final Object apply(Object o) {
        return JsonNull.INSTANCE;
    }
}
