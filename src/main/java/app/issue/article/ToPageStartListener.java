package app.issue.article;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Starts a "toPage" cross link of the current article; the target is the linked page's id.
 */
public final class ToPageStartListener implements StartElementListener {
    public final ArticleState state;

    public ToPageStartListener(ArticleState state) {
        this.state = state;
    }

    @Override
    public final void start(Attributes attributes) {
        state.startCrossLink("toPage", attributes.getValue("id"));
    }
}
