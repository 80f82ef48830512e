package app.search;

import java.util.ArrayList;

import vv.i_2;

/**
 * Turns an error into an empty list. The Throwable itself is discarded.
 */
public final class EmptyErrorListFallback implements i_2 {
    @Override
    public final Object apply(Object obj) {
        Throwable e = (Throwable) obj;
        return new ArrayList(0);
    }
}
