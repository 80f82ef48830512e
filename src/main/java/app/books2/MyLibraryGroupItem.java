/*
 * Holds one MyLibraryItem for the library list; clone makes a shallow copy through Object.clone,
 * so both copies share the same document object.
 */
package app.books2;

import app.issue.parse.MyLibraryItem;

public final class MyLibraryGroupItem implements Cloneable {
    public final MyLibraryItem document;

    public MyLibraryGroupItem(MyLibraryItem document) {
        this.document = document;
    }

    @Override
    public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            timber.log.Timber.e(e);
            return null;
        }
    }
}
