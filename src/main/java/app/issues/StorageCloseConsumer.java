package app.issues;

import app.books2.MyLibraryController;
import app.library.LibraryItemView;

/**
 * The library controller's answer to a change of the stored items' state (mode 1: downloads ended
 * or items were removed): registered cells whose view is gone are dropped, the others are redrawn.
 */
public final class StorageCloseConsumer implements io.reactivex.functions.Consumer {
    private final MyLibraryController controller;

    // The controller names its consumers by mode; this one only ever serves mode 1.
    public StorageCloseConsumer(int mode, MyLibraryController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object event) {
        MyLibraryController.ReaderRegistry registry = controller.readerRegistry;
        // Backwards, so removing an entry does not skip the next one.
        for (int i = registry.readers.size() - 1; i >= 0; i--) {
            LibraryItemView view = registry.readers.valueAt(i).readerRef.get();
            if (view == null) {
                registry.readers.removeAt(i);
            } else {
                view.refresh();
            }
        }
    }
}
