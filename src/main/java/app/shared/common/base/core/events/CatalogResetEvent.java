package app.shared.common.base.core.events;

import com.evsanor.pressreader.android.core.Service;

/**
 * Posted on the event bus when a service's stored catalogue was dropped (a new account, a changed
 * edition): the store's hub pages rebuild their sections from the catalogue loaded next.
 */
public class CatalogResetEvent {
    public final Service service;

    public CatalogResetEvent(Service service) {
        this.service = service;
    }
}
