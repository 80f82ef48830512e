package app.client.core.main.data.events;

/**
 * An article's bookmark was deleted (itemId is the article's id); a bookmarks list showing it
 * drops its row.
 */
public final class BookmarkDeletedEvent {

    public final String itemId;

    public BookmarkDeletedEvent(String itemId) {
        this.itemId = itemId;
    }
}
