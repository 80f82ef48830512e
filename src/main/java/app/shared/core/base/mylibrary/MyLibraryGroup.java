package app.shared.core.base.mylibrary;

import app.issue.parse.ActionListener;

/**
 * One cell of a My library page: on the root page a title's group, shown by its newest issue; on
 * a group page one issue. selected is its edit-mode selection.
 */
public class MyLibraryGroup {

    public final ActionListener item;
    public boolean selected;

    public MyLibraryGroup(ActionListener item) {
        this.item = item;
    }
}
