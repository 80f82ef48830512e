package app.client.android.base.core.viewer;

/**
 * A screen part that shows one article at a time (the article pager's pages).
 */
public interface ArticleViewer {

    /** Handed by the flow to the page the pager shows first; the page keeps it while shown. */
    interface Callback {
    }
}
