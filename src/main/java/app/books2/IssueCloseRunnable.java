/*
 * Refreshes a registered library item view, if it still exists, when it still shows the issue with
 * the given id.
 */
package app.books2;

import app.issue.parse.MyLibraryItem;
import app.library.LibraryItemView;

public final class IssueCloseRunnable implements Runnable {
    private final MyLibraryController.ReaderRegistry.WeakReaderEntry readerRef;
    private final long issueId;

    public IssueCloseRunnable(MyLibraryController.ReaderRegistry.WeakReaderEntry readerRef, long issueId) {
        this.readerRef = readerRef;
        this.issueId = issueId;
    }

    @Override
    public final void run() {
        MyLibraryController.ReaderRegistry.WeakReaderEntry entry = readerRef;
        // The entry holds the view weakly, so get() returns null once the view is collected, and
        // then nothing happens.
        LibraryItemView reader = entry.readerRef.get();

        MyLibraryGroupItem item = null;
        if (reader != null) {
            item = reader.getMyLibraryGroupItem();
        }

        if (item != null) {
            MyLibraryItem doc = item.document;
            // The id check refreshes only while the view's item wraps this issue; e.g. issueId 42
            // with a view now holding document 17 is left alone.
            if (doc != null && doc.id == issueId) {
                reader.refresh();
            }
        }
    }
}
