package app.books2;

import app.issue.parse.ActionListener;

public final class MyLibraryGroupItem implements Cloneable {
    public final ActionListener document;

    public MyLibraryGroupItem(ActionListener document) {
        this.document = document;
    }

    /**
     * A shallow copy: the clone shares the same document. Because the class implements Cloneable,
     * the catch branch returning null is not reached.
     */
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
