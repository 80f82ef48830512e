package com.reader.app.core.data.article;

import app.issue.Article;

/**
 * What the flow shows with an article beyond its text: its comment count, which the article and
 * comments screens open with.
 */
public class ArticleExtra {
    public final int commentCount;

    public ArticleExtra(int commentCount) {
        this.commentCount = commentCount;
    }

    // The count comes with the article's own data; an article not given yet has none.
    public static ArticleExtra of(Article article) {
        return article == null ? null : new ArticleExtra(article.commentCount);
    }
}
