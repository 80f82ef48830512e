package articles;

/**
 * The part of the older article-list presenter that ArticleListener reaches: told each time the
 * reachable services change, so it can load again what it lists.
 */
public interface ArticlePresenter {
    void onServiceReachable();
}
