package app.session3;

import app.issue.Article;

/**
 * Posted on the event bus when an article has been loaded again, so every view showing it can take
 * the fresh copy.
 */
public final class ArticleResult {
    public final Article article;

    public ArticleResult(Article article) {
        this.article = article;
    }
}
