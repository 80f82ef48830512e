package app.session3;

import app.issue.Article;
import com.evsanor.pressreader.android.core.Service;

/**
 * Posted on the event bus when an article has been loaded again, so every view showing it can take
 * the fresh copy.
 */
public final class ArticleResult {
    public final Article article;
    /** The service the article was loaded from; null when not known, and then no catalog reloads. */
    public final Service service;

    public ArticleResult(Article article) {
        this(article, null);
    }

    public ArticleResult(Article article, Service service) {
        this.article = article;
        this.service = service;
    }
}
