package app.shared.common.base.core.events;

import java.util.List;

import app.core.common.base.catalog.model.PublicationItem;

/**
 * Posted on the event bus when some catalogue titles changed in place (a favourite set, a new
 * latest issue): lists that show them swap in the new items by id instead of reloading.
 */
public class PublicationsChangedEvent {
    public final List<PublicationItem> publications;

    public PublicationsChangedEvent(List<PublicationItem> publications) {
        this.publications = publications;
    }
}
