package sdk;

/**
 * Process-wide settings of the analytics SDK, read when an event is sent. The app names its
 * environment before the tracker is created; an empty value leaves it out of the events.
 */
public final class Defaults {
    public static volatile String environment = "";

    private Defaults() {
    }
}
