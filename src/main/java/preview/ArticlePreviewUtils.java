package preview;

/**
 * The article preview's loading state, as the details view's live data carries it
 * (ViewAddConsumer posts it, LoadingObserver redraws on it).
 */
public final class ArticlePreviewUtils {

    private ArticlePreviewUtils() {
    }

    /** One state of the preview's load; its observers only need to know that it changed. */
    public static final class State {
    }
}
