package app.articledetails;

import app.issue.Article;
import app.session3.ArticleEvent;
import events.EventBus;

/**
 * Kotlin no-argument function that posts an ArticleEvent for the captured article to the shared
 * event bus each time it is invoked. It returns null.
 */
public final class EventPostInvoker implements kotlin.jvm.functions.Function0 {

    public final Article article;

    public EventPostInvoker(Article article) {
        this.article = article;
    }

    @Override
    public final Object invoke() {
        EventBus.instance.post(new ArticleEvent(this.article));
        return null;
    }
}
