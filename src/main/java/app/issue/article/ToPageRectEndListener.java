package app.issue.article;

import android.sax.EndTextElementListener;

/**
 * An area of the current "toPage" cross link.
 */
public final class ToPageRectEndListener implements EndTextElementListener {
    public final ArticleState state;

    public ToPageRectEndListener(ArticleState state) {
        this.state = state;
    }

    @Override
    public final void end(String body) {
        state.addCrossLinkRect(body);
    }
}
