package app.themes;

/** The reading themes' store; the graph scopes one per component and it takes no inputs. */
public final class ThemeRepository {
}
