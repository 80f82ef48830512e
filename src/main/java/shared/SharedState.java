package shared;

/**
 * The one shared instance that feed sources touch before a request, so it exists by the time
 * they run.
 */
public final class SharedState {
    public static final SharedState instance = new SharedState();

    private SharedState() {
    }
}
