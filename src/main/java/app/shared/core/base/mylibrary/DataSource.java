package app.shared.core.base.mylibrary;

/**
 * What a My library page's cells show besides the cover: showDetails is on while the page is in
 * edit mode, when the cells mark their selection and list an item's length of play. The page also
 * reports opened cells and its empty state to it, and reloads its items through its provider.
 */
public class DataSource implements EmptyStateListener {

    /** Where a page's items come from; reset drops what it holds so the next load reads them anew. */
    public interface Provider {
        void reset(ItemFilter filter);
    }

    public boolean showDetails;

    public Provider getProvider() {
        return null;
    }

    @Override
    public void onEntryOpened(MyLibraryGroup entry) {
    }

    @Override
    public void onEmptyChanged(boolean empty) {
    }
}
