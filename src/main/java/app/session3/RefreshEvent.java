package app.session3;

import app.issue.parse.ActionListener;

/**
 * Posted when the reader closes an issue, so views showing that library item refresh it.
 */
public final class RefreshEvent {
    public final ActionListener item;

    public RefreshEvent(ActionListener item) {
        this.item = item;
    }
}
