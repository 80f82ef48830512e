package app.shared.common.base.core.events;

/**
 * Posted on the event bus when what the reader may read changed (an issue downloaded or removed,
 * access granted): the store's first page refreshes its featured row and trial banner.
 */
public class ContentChangedEvent {
}
