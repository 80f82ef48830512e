package app.sources;

/** The content sources' store; the graph scopes one per component and it takes no inputs. */
public final class SourceRepository {
}
