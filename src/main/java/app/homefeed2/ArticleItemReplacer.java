/*
 * Swaps a feed row for a new ArticleItem around the held article when the row is an ArticleItem
 * whose article key matches; every other row is returned unchanged.
 */
package app.homefeed2;

import java.util.function.UnaryOperator;

import lq.ArticleItem;
import app.issue.Article;

public final class ArticleItemReplacer implements UnaryOperator {
    public final Article article;

    public ArticleItemReplacer(Article article) {
        this.article = article;
    }

    @Override
    public final Object apply(Object obj) {
        lq.Article localItem = (lq.Article) obj;
        if (localItem instanceof ArticleItem && ((ArticleItem) localItem).article.getKey().equals(article.key)) {
            localItem = new ArticleItem(article);
        }
        return localItem;
    }
}
