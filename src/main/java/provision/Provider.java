package provision;

/**
 * The factories' own provider type: a DeferredProvider, so a factory can be handed where a
 * deferred lookup is expected.
 */
public interface Provider<T> extends DeferredProvider<T> {
}
