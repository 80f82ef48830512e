package app.issue.article;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Starts a "fromArticle" cross link of the current article; the target is the linked article's id.
 */
public final class FromArticleStartListener implements StartElementListener {
    public final ArticleState state;

    public FromArticleStartListener(ArticleState state) {
        this.state = state;
    }

    @Override
    public final void start(Attributes attributes) {
        state.startCrossLink("fromArticle", attributes.getValue("id"));
    }
}
