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

    /** The service the article was loaded from; the shell follows it when it is authorized. */
    public com.evsanor.pressreader.android.core.Service service;

    public ArticleResult(Article article, com.evsanor.pressreader.android.core.Service service) {
        this.article = article;
        this.service = service;
    }
}
