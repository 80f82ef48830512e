package app.books2;

import app.library.LibraryItemView;

/**
 * The library controller's answer to a reload of the library's items (mode 0): every cell still
 * registered as in progress is redrawn from its item. Cells already collected are skipped.
 */
public final class CatalogUpdateConsumer implements io.reactivex.functions.Consumer {
    private final MyLibraryController controller;

    // The controller names its consumers by mode; this one only ever serves mode 0.
    public CatalogUpdateConsumer(int mode, MyLibraryController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object event) {
        MyLibraryController.ReaderRegistry registry = controller.readerRegistry;
        for (int i = 0; i < registry.readers.size(); i++) {
            LibraryItemView view = registry.readers.valueAt(i).readerRef.get();
            if (view != null) {
                view.refresh();
            }
        }
    }
}
