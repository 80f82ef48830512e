/*
 * Runs on a successful similar-stories page and, when prepend is set, inserts a clone of the
 * feed's article at the top of the list in place. The clone's similar and related story lists are
 * cleared and its similar count is set to 0. It is shown with displayMode 2 and viewType 101.
 */
package app.homefeed2;

import lq.ArticleItem;
import io.reactivex.functions.Consumer;
import app.issue.Article;

import java.util.List;

public final class PrependCurrentArticle implements Consumer {
    public final SimilarStoriesFeed feed;
    public final boolean prepend;

    public PrependCurrentArticle(SimilarStoriesFeed feed, boolean prepend) {
        this.feed = feed;
        this.prepend = prepend;
    }

    @Override
    public void accept(Object p0) {
        List<lq.Article> items = (List<lq.Article>) p0;

        if (prepend) {
            Article article = feed.article.clone();
            if (article.similarStories != null) {
                article.similarStories.clear();
            }
            if (article.relatedStories != null) {
                article.relatedStories.clear();
            }
            article.similarStoriesCount = 0;
            ArticleItem item = new ArticleItem(article);
            item.displayMode = 2;
            item.viewType = 101;
            items.add(0, item);
        }
    }
}
