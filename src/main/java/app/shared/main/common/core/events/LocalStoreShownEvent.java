package app.shared.main.common.core.events;

/** Posted on the event bus when the store comes on screen again: its first page refreshes. */
public class LocalStoreShownEvent {
}
