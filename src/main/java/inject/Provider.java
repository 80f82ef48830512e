package inject;

import provision.DeferredProvider;

/**
 * A factory of the component: it can stand wherever a DeferredProvider is expected, since its
 * get() builds or returns the value on demand.
 */
public interface Provider<T> extends DeferredProvider<T> {
}
