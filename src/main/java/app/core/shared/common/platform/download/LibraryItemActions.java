package app.core.shared.common.platform.download;

import app.issue.parse.MyLibraryItem;

/**
 * What a cover cell may ask of a library item it shows.
 */
public class LibraryItemActions {

    public static final LibraryItemActions instance = new LibraryItemActions();

    public interface LibraryItemCallback {
        void onComplete();
    }

    /**
     * The item's files are gone while its flags say they are there: the item forgets its parts
     * and is queued for download again. Forgetting first keeps the next draw from asking twice.
     */
    public void restoreMissingFiles(MyLibraryItem item, LibraryItemCallback callback) {
        item.resetState();
        item.start();
        callback.onComplete();
    }
}
