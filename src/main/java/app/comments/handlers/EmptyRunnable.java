package app.comments.handlers;

import reactive.CompletionAction;

/**
 * Use it where a CompletionAction is required but only values or errors matter.
 */
public final class EmptyRunnable
        implements CompletionAction {

    @Override
    public void run() {
        // Completion needs no handling.
    }
}
