package app.providers;

/**
 * The profile repository's mapper for answers read as sparse arrays; the repository keeps it,
 * no request of this build maps through it yet.
 */
public final class SparseArrayMapper {
}
