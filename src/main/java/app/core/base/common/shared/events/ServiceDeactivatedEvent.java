package app.core.base.common.shared.events;

import java.util.ArrayList;
import java.util.List;

import app.core.common.base.catalog.model.PublicationItem;

/** A service stopped giving access: the titles in their new state, which store lists take in place. */
public class ServiceDeactivatedEvent {
    public final List<PublicationItem> publications;

    public ServiceDeactivatedEvent(List<PublicationItem> publications) {
        this.publications = publications != null ? publications : new ArrayList<PublicationItem>();
    }
}
