package app.core.base.common.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

/**
 * What a store list page shows: its filter, whether it is the screen's first page, whether it
 * follows the screen's services when they change, and the item to scroll back to.
 */
public class LocalStoreState implements Cloneable {
    public NewspaperFilter filter;
    public boolean isRoot = true;
    public boolean inheritServices = true;
    /** Id of the first item shown when the state was saved; null to start at the top. */
    public String anchorId;
    /** The store screen clears its page stack when the services change while such a page is open. */
    public boolean reloadOnServicesChange;

    public LocalStoreState(NewspaperFilter filter) {
        this.filter = filter;
    }

    /** A copy with its own filter, so that changing the copy leaves the page's filter alone. */
    @Override
    public Object clone() {
        try {
            LocalStoreState copy = (LocalStoreState) super.clone();
            copy.filter = filter != null ? filter.clone() : null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
