package app.search;

import java.util.ArrayList;

import io.reactivex.functions.Function;

/**
 * Turns a failed suggestions request into no suggestions, so the local ones can stand in.
 */
public final class EmptySuggestionsFunction implements Function {
    public EmptySuggestionsFunction() {
    }

    @Override
    public final Object apply(Object obj) {
        return new ArrayList(0);
    }
}
