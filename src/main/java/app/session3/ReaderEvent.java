package app.session3;

/**
 * Posted by the reader when one of its toolbar items acts, with what the item acted on, if
 * anything.
 */
public final class ReaderEvent {
    public final ToolbarItemView.ToolbarItem type;
    public final Object data;

    public ReaderEvent(ToolbarItemView.ToolbarItem type, Object data) {
        this.type = type;
        this.data = data;
    }
}
