package com.reader.app.core.flow.smart.bookmarks.model;

/**
 * A tag the reader files bookmarks under: the native flow opens the tag's section as a bookmarks
 * list of the articles carrying it.
 */
public class BookmarkTag {
    public final long id;
    public final String title;

    public BookmarkTag(long id, String title) {
        this.id = id;
        this.title = title;
    }
}
