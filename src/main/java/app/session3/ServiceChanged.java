package app.session3;

/**
 * Posted when a service's account information changes.
 */
public final class ServiceChanged {
    public ServiceChanged() {
    }
}
