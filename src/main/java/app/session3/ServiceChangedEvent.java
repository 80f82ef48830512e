package app.session3;

/**
 * Posted when the active service changes.
 */
public final class ServiceChangedEvent {
    public ServiceChangedEvent() {
    }
}
