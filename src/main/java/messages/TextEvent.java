package messages;

/**
 * An event bus message carrying one piece of text (a url, for EventPostTask).
 */
public final class TextEvent {
    public final String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
