package app.core.common.base.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.core.base.common.localstore.LocalStoreState;

/** The state of a list page pushed over the store's hub: never the screen's first page. */
public class DetailedListState extends LocalStoreState {

    public DetailedListState(NewspaperFilter filter) {
        super(filter);
        isRoot = false;
    }
}
