package com.reader.app.core.flow.smart.source;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.reader.app.core.flow.smart.bookmarks.model.BookmarkTag;

import app.client.core.main.reading.flow.sources.FlowDataSource;
import app.homefeed2.CollectionFeedDataSource;

/**
 * The bookmarks filed under one tag. A tag is one of the reader's collections, so its articles
 * are the collection's feed, in the reader's own order.
 */
public class BookmarkSource extends FlowDataSource {
    public final BookmarkTag tag;

    public BookmarkSource(Service service, BookmarkTag tag) {
        super(service);
        this.tag = tag;
        Collection collection = new Collection();
        collection.id = String.valueOf(tag.id);
        collection.name = tag.title;
        this.feed = new CollectionFeedDataSource(service, tag.title, collection, false, true);
    }

    @Override
    public String getTitle() {
        return tag.title;
    }
}
