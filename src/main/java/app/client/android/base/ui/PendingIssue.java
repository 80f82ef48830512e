package app.client.android.base.ui;

import app.issue.parse.ActionListener;

/** An issue the library was asked to open before it could (its page not yet loaded). */
public class PendingIssue {

    public final ActionListener item;

    public PendingIssue(ActionListener item) {
        this.item = item;
    }
}
