package app.core.common.base.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

/**
 * The store screen's page stack as its pages and openers drive it; its pages reach it as their
 * LocalStoreListener, whose calls map onto it.
 */
public interface LocalStoreNavigation extends app.shared.common.base.localstore.LocalStoreListener {

    @Override
    default void openFilter(NewspaperFilter filter) {
        onFilterSelected(filter);
    }

    @Override
    default void selectPage(int page) {
        popToPosition(page);
    }

    @Override
    default void onRefreshCompleted() {
    }

    /** Back to the first page (the hub). */
    void popAllPages();

    /** Pushes a list page of the filter's titles (or opens the library for its library modes). */
    void onFilterSelected(NewspaperFilter filter);

    /** Back to the page at this index of the stack. */
    void popToPosition(int position);

    /** A screen opened from the store has closed: the catalogue may need a reload. */
    void onReturnToCatalog();
}
