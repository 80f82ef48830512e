/*
 * Builds the playlist from the source's articles without an album name, starting at the article
 * whose id matches, or at the first one when the id is null or not found.
 */
package com.evsanor.pressreader.android.radio.provider;

import com.evsanor.pressreader.android.model.feed.articles.ArticleListSource;

/** Reads a list of articles, starting at the given article. */
public final class ArticleListRadioProvider extends RadioProvider {

    public final ArticleListSource source;

    public ArticleListRadioProvider(String articleId, ArticleListSource source) {
        this.source = source;
        setArticles(source.getArticles(), indexOf(source.getArticles(), articleId), null);
    }

    @Override
    public String getSourceName() {
        return "articles";
    }
}
