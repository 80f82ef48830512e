package app.issue.article;

import android.sax.EndTextElementListener;

/**
 * An area of the current "toArticle" cross link.
 */
public final class ToArticleRectEndListener implements EndTextElementListener {
    public final ArticleState state;

    public ToArticleRectEndListener(ArticleState state) {
        this.state = state;
    }

    @Override
    public final void end(String body) {
        state.addCrossLinkRect(body);
    }
}
