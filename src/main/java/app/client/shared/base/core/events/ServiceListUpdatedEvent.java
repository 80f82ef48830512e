package app.client.shared.base.core.events;

/** Posted on the bus when the list of services (accounts the catalogue is drawn from) changed. */
public final class ServiceListUpdatedEvent {
}
