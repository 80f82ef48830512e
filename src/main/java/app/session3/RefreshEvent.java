package app.session3;

import app.issue.parse.MyLibraryItem;

/**
 * Posted when the reader closes an issue, so views showing that library item refresh it.
 */
public final class RefreshEvent {
    public final MyLibraryItem item;

    public RefreshEvent(MyLibraryItem item) {
        this.item = item;
    }
}
