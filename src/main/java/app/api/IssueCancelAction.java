/*
 * Rx Action that calls requestPageSets(null) on the issue's layout when it runs; it does nothing
 * when the issue or its layout is null.
 */
package app.api;

import app.issue.parse.MyLibraryItem;

import io.reactivex.functions.Action;

public final class IssueCancelAction implements Action {
    public final MyLibraryItem issue;

    public IssueCancelAction(final MyLibraryItem issue) {
        this.issue = issue;
    }

    @Override
    public final void run() {
        if (this.issue != null) {
            if (this.issue.layout != null) {
                this.issue.layout.requestPageSets(null);
            }
        }
    }
}
