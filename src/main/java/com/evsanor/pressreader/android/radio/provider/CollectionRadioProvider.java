/*
 * Builds the playlist from the collection's articles starting at the first one, with the
 * collection's name as each track's album and as the source name.
 */
package com.evsanor.pressreader.android.radio.provider;

import com.evsanor.pressreader.android.core.collections.ArticleCollection;

/** Reads a collection's articles from the first one. */
public final class CollectionRadioProvider extends RadioProvider {

    public final ArticleCollection collection;

    public CollectionRadioProvider(ArticleCollection collection) {
        this.collection = collection;
        setArticles(collection.getArticles(), 0, collection.getName());
    }

    @Override
    public String getSourceName() {
        return collection.getName();
    }
}
