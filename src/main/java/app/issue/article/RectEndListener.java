package app.issue.article;

import android.sax.EndTextElementListener;

import app.issue.LayoutRect;

/**
 * An area of the current article on its page, as "left top width height".
 */
public final class RectEndListener implements EndTextElementListener {
    public final ArticleState state;

    public RectEndListener(ArticleState state) {
        this.state = state;
    }

    @Override
    public final void end(String body) {
        LayoutRect rect = LayoutRect.parse(body);
        if (rect != null) {
            state.rects.add(rect);
        }
    }
}
