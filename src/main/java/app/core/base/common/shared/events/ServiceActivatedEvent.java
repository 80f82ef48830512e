package app.core.base.common.shared.events;

import java.util.ArrayList;
import java.util.List;

import app.core.common.base.catalog.model.PublicationItem;

/** A service became usable (signed in, subscribed): the titles it opens, so store lists can show them as open. */
public class ServiceActivatedEvent {
    public final List<PublicationItem> publications;

    public ServiceActivatedEvent(List<PublicationItem> publications) {
        this.publications = publications != null ? publications : new ArrayList<PublicationItem>();
    }
}
