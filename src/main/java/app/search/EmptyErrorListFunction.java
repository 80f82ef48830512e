/*
 * Maps any Throwable to a new empty ArrayList, the same as EmptyErrorListFallback, so each call
 * returns its own list and the error is dropped.
 */
package app.search;

import java.util.ArrayList;

import io.reactivex.functions.Function;

public final class EmptyErrorListFunction implements Function {
    public EmptyErrorListFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        Throwable e = (Throwable) obj;
        return new ArrayList(0);
    }
}
