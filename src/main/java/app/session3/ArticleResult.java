package app.session3;

import app.issue.Article;
import com.evsanor.pressreader.android.core.Service;

/**
 * Posted on the event bus when an article has been loaded again, so every view showing it can take
 * the fresh copy, and (with no article) when a service was registered or updated.
 */
public final class ArticleResult {
    public final Article article;
    /** The service the article was loaded from; null when not known, and then no catalog reloads. */
    public Service service;
    /** Whether the load succeeded; listeners that refetch skip failed loads. */
    public final Result result = new Result();
    /** For a service update: the service before and after it; null for an article load. */
    public Service oldService;
    public Service newService;

    public static final class Result {
        public boolean success = true;
    }

    public ArticleResult(Article article) {
        this(article, null);
    }

    public ArticleResult(Article article, Service service) {
        this.article = article;
        this.service = service;
    }
}
