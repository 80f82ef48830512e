package app.session3;

import app.common.IssueDetails;

/**
 * Posted when an issue becomes the current one of its title (a newer copy replaces the one a
 * library cell shows); type is what that cell's selection now holds.
 */
public final class CurrentItemEvent {
    public final IssueDetails item;
    public final Object type;

    public CurrentItemEvent(IssueDetails item, Object type) {
        this.item = item;
        this.type = type;
    }
}
