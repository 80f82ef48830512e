package app.client.android.base.library;

import android.content.Intent;

import app.di2.AppContainer;
import app.issue.parse.MyLibraryItem;

/** The intents that open a library issue. */
public final class IssueIntents {

    private IssueIntents() {
    }

    /** The page reader on the issue. */
    public static Intent create(MyLibraryItem item) {
        return AppContainer.getInstance().navigator().createReaderIntent(item);
    }
}
