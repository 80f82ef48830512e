package app.session3;

import app.issue.Article;

/**
 * Posted when an article's saved state may have changed (a bookmark request ended, either way),
 * so open bookmark dialogs and lists refresh it.
 */
public final class ArticleEvent {
    public final Article article;

    public ArticleEvent(Article article) {
        this.article = article;
    }
}
