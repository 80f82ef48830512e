package app.issue.article;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Starts a "toArticle" cross link of the current article; the target is the linked article's id.
 */
public final class ToArticleStartListener implements StartElementListener {
    public final ArticleState state;

    public ToArticleStartListener(ArticleState state) {
        this.state = state;
    }

    @Override
    public final void start(Attributes attributes) {
        state.startCrossLink("toArticle", attributes.getValue("id"));
    }
}
