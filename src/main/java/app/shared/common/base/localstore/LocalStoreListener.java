package app.shared.common.base.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

/** The store screen as its pages see it: they ask it to open a list or go back to a page. */
public interface LocalStoreListener {

    /** Opens a list page of the filter's publications on top. */
    void openFilter(NewspaperFilter filter);

    /** Goes back to the page at this index of the flipper. */
    void selectPage(int page);

    /** The hub's pull-to-refresh has finished. */
    void onRefreshCompleted();
}
