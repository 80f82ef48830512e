/*
 * Rx consumer that takes the emitted list of issue sources and stores it as the model's pageSets.
 * It then gathers every page number those sources list into one set and finally runs the optional
 * completion callback.
 */
package app.issue;

import app.catalog.IssueSource;
import app.issues.ViewPostRunnable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ListConsumer implements Consumer {
    public final IssueLayout model;
    public final Runnable onComplete;

    public ListConsumer(IssueLayout model, ViewPostRunnable onComplete) {
        this.model = model;
        this.onComplete = onComplete;
    }

    @Override
    public final void accept(Object obj) {
        this.model.pageSets = (List) obj;
        final HashSet hashSet = new HashSet<>();
        for (IssueSource issueSource : this.model.pageSets) {
            hashSet.addAll(issueSource.pageNumbers);
        }
        for (Page page : (ArrayList<Page>) this.model.pages) {
            hashSet.contains(page.number);
        }

        // onComplete may be null, and it runs only after pageSets has been replaced.
        Runnable runnable = this.onComplete;
        if (runnable != null) {
            runnable.run();
        }
    }
}
