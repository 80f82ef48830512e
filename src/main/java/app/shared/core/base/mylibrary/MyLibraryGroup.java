package app.shared.core.base.mylibrary;

import app.issue.parse.MyLibraryItem;

/**
 * One cell of a My library page: on the root page a title's group, shown by its newest issue; on
 * a group page one issue. selected is its edit-mode selection.
 */
public class MyLibraryGroup {

    public final MyLibraryItem item;
    public boolean selected;

    public MyLibraryGroup(MyLibraryItem item) {
        this.item = item;
    }
}
