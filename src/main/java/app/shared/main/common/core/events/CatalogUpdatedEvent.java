package app.shared.main.common.core.events;

import java.util.List;

import app.core.common.base.catalog.model.PublicationItem;

/**
 * Posted on the event bus when a catalogue was loaded anew: the store's lists drop what they
 * cached and read their titles again.
 */
public class CatalogUpdatedEvent {
    public final List<PublicationItem> items;

    public CatalogUpdatedEvent(List<PublicationItem> items) {
        this.items = items;
    }
}
