/*
 * Returns the held article in place of any article with the same key, and every other article as
 * it is.
 */
package app.homefeed2;

import java.util.function.UnaryOperator;

import app.issue.Article;

public final class ArticleReplacer implements UnaryOperator {
    public final Article article;

    public ArticleReplacer(Article article) {
        this.article = article;
    }

    @Override
    public final Object apply(Object obj) {
        Article candidate = (Article) obj;
        return candidate.getKey().equals(article.key) ? article : candidate;
    }
}
