package app.mapping;

/**
 * The value a failed step is replaced with: a mapping step hands it on as its result instead of
 * the error.
 */
public final class FallbackResult<T, R> {
}
