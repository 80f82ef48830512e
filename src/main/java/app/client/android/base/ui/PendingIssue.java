package app.client.android.base.ui;

import app.issue.parse.MyLibraryItem;

/** An issue the library was asked to open before it could (its page not yet loaded). */
public class PendingIssue {

    public final MyLibraryItem item;

    public PendingIssue(MyLibraryItem item) {
        this.item = item;
    }
}
