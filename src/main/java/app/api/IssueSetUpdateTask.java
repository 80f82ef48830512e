/*
 * Rx Action with two branches. When the issue has a layout, it asks the layout for page sets. When
 * the issue or its layout is null, it replaces the owner's pageNumbers with the stored items.
 */
package app.api;

import app.issue.parse.MyLibraryItem;

import java.util.Set;

import app.catalog.IssueSource;
import io.reactivex.functions.Action;

public final class IssueSetUpdateTask implements Action {
    public final MyLibraryItem issue;
    public final IssueSource owner;
    public final Set items;

    public IssueSetUpdateTask(final MyLibraryItem issue, final IssueSource owner, final Set items) {
        this.issue = issue;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        if (this.issue != null) {
            if (this.issue.layout != null) {
                this.issue.layout.requestPageSets(null);
                // Returning here leaves the owner's page numbers untouched once the layout has
                // been asked.
                return;
            }
        }
        final Set d = this.owner.pageNumbers;
        // Clear and then addAll change the owner's set in place, so any holder of that set sees
        // the new contents.
        d.clear();
        d.addAll(this.items);
    }
}
