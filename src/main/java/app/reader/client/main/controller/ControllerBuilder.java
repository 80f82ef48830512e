package app.reader.client.main.controller;

import android.app.Activity;

import app.issue.parse.MyLibraryItem;

/** Sets up an article controller for a screen and the issue it shows. */
public class ControllerBuilder {
    public final Activity activity;
    public MyLibraryItem issue;
    public ArticleListener listener;

    public ControllerBuilder(Activity activity) {
        this.activity = activity;
    }

    public ControllerBuilder setIssue(MyLibraryItem issue) {
        this.issue = issue;
        return this;
    }

    public ArticleController build() {
        return new ArticleController(activity, issue, listener);
    }
}
