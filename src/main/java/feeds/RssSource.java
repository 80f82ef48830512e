package feeds;

/**
 * A publication that comes as an RSS feed. A locked one needs a subscription before its articles
 * can be read, so its cover shows a lock instead of a download state.
 */
public interface RssSource {

    boolean isLocked();
}
