package provision;

/**
 * A value looked up only when get() is called, so a factory can be built before the objects it
 * needs exist. It is a javax.inject.Provider, so Dagger's DoubleCheck can wrap it.
 */
public interface DeferredProvider<T> extends javax.inject.Provider<T> {
}
