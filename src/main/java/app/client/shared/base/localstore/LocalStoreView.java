package app.client.shared.base.localstore;

import app.shared.common.base.localstore.LocalStoreListener;

/**
 * The store's Conductor page as the store's pages see it: they open lists on it and send it back
 * to one of its pages (popTo, which is the pages' selectPage).
 */
public interface LocalStoreView extends LocalStoreListener {

    /** Goes back to the page at this index of the page's stack. */
    void popTo(int index);

    @Override
    default void selectPage(int page) {
        popTo(page);
    }

    /** The hub ends its own refresh indicator; the page has nothing more to do then. */
    @Override
    default void onRefreshCompleted() {
    }
}
