package app.thumbnail;

/**
 * A page loader over the home feed's articles.
 */
public abstract class HomeFeedPageLoader extends PageLoader {
}
