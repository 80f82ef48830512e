/*
 * Maps any Throwable it receives to a new empty ArrayList, which discards the error.
 */
package app.search;

import java.util.ArrayList;

import io.reactivex.functions.Function;

public final class EmptyErrorListFallback implements Function {
    @Override
    public final Object apply(Object obj) {
        Throwable e = (Throwable) obj;
        return new ArrayList(0);
    }
}
