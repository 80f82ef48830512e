package app.comments.handlers;

import io.reactivex.functions.Action;

/**
 * Use it where a CompletionAction is required but only values or errors matter.
 */
public final class EmptyRunnable
        implements Action {

    @Override
    public void run() {
        // Completion needs no handling.
    }
}
