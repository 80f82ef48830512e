/*
 * Adds each area inside a "fromArticle" element to that cross link, through the ArticleState its
 * other listeners share.
 */
package app.issue.article;

import android.sax.EndTextElementListener;

/**
 * An area of the current "fromArticle" cross link.
 */
public final class FromArticleRectEndListener implements EndTextElementListener {
    public final ArticleState state;

    public FromArticleRectEndListener(ArticleState state) {
        this.state = state;
    }

    @Override
    public final void end(String body) {
        state.addCrossLinkRect(body);
    }
}
