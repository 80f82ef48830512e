package app.issues;

/**
 * The layout a page's video item keeps with its player (VideoPageItem.layoutState). The item only
 * declares it: nothing sets or reads it, so it carries no state yet.
 */
public final class VideoLayoutState {
}
