package app.session3;

import app.issue.parse.MyLibraryItem;

/**
 * Posted once a library item's licence has been fetched and its download can go on.
 */
public final class ItemPreparedEvent {
    public final MyLibraryItem item;

    public ItemPreparedEvent(MyLibraryItem item) {
        this.item = item;
    }
}
