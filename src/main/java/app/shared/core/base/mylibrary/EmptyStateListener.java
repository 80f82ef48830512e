package app.shared.core.base.mylibrary;

/** Told by a My library page when a cell is opened and when its list becomes empty or not. */
public interface EmptyStateListener {

    void onEntryOpened(MyLibraryGroup entry);

    void onEmptyChanged(boolean empty);
}
