package app.library;

import app.books2.MyLibraryGroupItem;

/**
 * A library cell that shows one group item; the library controller redraws it when the item's
 * download ends.
 */
public interface LibraryItemView {
    MyLibraryGroupItem getMyLibraryGroupItem();

    void refresh();
}
