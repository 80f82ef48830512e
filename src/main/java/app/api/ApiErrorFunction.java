package app.api;

import java.util.ArrayList;

import io.reactivex.functions.Function;
import logging.Logger2;

/**
 * Error fallback of a list request: the error is logged and an empty list goes on, so a merge that
 * waits for this request still completes.
 */
public final class ApiErrorFunction implements Function<Throwable, Object> {
    // The number the caller gives each of its fallbacks; it selects nothing here.
    public final int kind;

    public ApiErrorFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Throwable error) {
        Logger2.logError(error);
        return new ArrayList<>(0);
    }
}
