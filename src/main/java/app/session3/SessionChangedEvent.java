package app.session3;

import app.issue.Article;

/**
 * Posted when an article of the library changes; a null article means the whole list.
 */
public final class SessionChangedEvent {
    public final Article article;

    public SessionChangedEvent(Article article) {
        this.article = article;
    }
}
