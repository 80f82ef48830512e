package app.session3;

/**
 * Posted when an article is taken out of the user's favorites, so lists drop it by id.
 */
public final class ItemRemovedEvent {
    public final String articleId;

    public ItemRemovedEvent(String articleId) {
        this.articleId = articleId;
    }
}
