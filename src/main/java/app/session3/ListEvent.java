package app.session3;

/**
 * Posted when the publication lists change, so cached sections are rebuilt.
 */
public final class ListEvent {
    public ListEvent() {
    }
}
