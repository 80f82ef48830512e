package app.core.common.base.support.events;

/** The set of services (or their access) changed: screens that list by service load them again. */
public class ServicesChangedEvent {
}
