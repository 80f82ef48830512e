package app.session3;

import app.issue.parse.ActionListener;

/**
 * Posted once a library item's licence has been fetched and its download can go on.
 */
public final class ItemPreparedEvent {
    public final ActionListener item;

    public ItemPreparedEvent(ActionListener item) {
        this.item = item;
    }
}
