package articleview;

import events.ArticleUpdated;
import io.reactivex.functions.Predicate;

/** Lets through only article updates that carry an article, the ones a page can compare with its own. */
public final class ArticleEventFilter implements Predicate<ArticleUpdated> {
    public static final ArticleEventFilter INSTANCE = new ArticleEventFilter();

    @Override
    public boolean test(ArticleUpdated event) {
        return event.article != null && event.article.getId() != null;
    }
}
