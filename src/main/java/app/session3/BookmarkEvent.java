package app.session3;

import app.issue.Article;

/**
 * Posted when an article is bookmarked or its bookmark collections change.
 */
public final class BookmarkEvent {
    public final Article article;

    public BookmarkEvent(Article article) {
        this.article = article;
    }
}
