package app.client.base.core.services.analytics.articles;

import app.issue.Article;

/**
 * Brings a shown article's counters up to date from a fresh copy of it, so its card shows the
 * current comments, votes, likes and shares once the reader has looked at it.
 */
public final class ArticleStatistics {

    private ArticleStatistics() {
    }

    public static void update(Article shown, Article loaded) {
        if (shown == null || loaded == null) {
            return;
        }
        shown.commentCount = loaded.commentCount;
        shown.upVotes = loaded.upVotes;
        shown.downVotes = loaded.downVotes;
        shown.likeCount = loaded.likeCount;
        shown.shareCount = loaded.shareCount;
    }
}
