/*
 * Success path for an issue lookup. It reads the boolean at Newspaper.IsRightToLeft from the JSON
 * response and binds the issue through SharedPagesHolder.bindIssue with that flag, the listener
 * and the layout info. ErrorConsumer handles the failure case with the same four values.
 */
package app.articlepreview;

import com.google.gson.JsonElement;

import io.reactivex.functions.Consumer;

import app.issue.IssueInfo;

import layout.ArticlePreviewLayoutManager;

import listeners.ArticleListener;

public final class RightToLeftConsumer implements Consumer {

    public final SharedPagesHolder presenter;

    public final IssueInfo newspaper;

    public final ArticleListener listener;

    public final ArticlePreviewLayoutManager layoutInfo;

    public RightToLeftConsumer(SharedPagesHolder presenter, IssueInfo newspaper, ArticleListener listener, ArticlePreviewLayoutManager layoutInfo) {
        this.presenter = presenter;
        this.newspaper = newspaper;
        this.listener = listener;
        this.layoutInfo = layoutInfo;
    }

    @Override
    public final void accept(Object conversion) {
        // Gson's get returns null for a missing member, so a response without Newspaper or
        // IsRightToLeft throws NullPointerException. A member that is not an object throws
        // IllegalStateException.
        boolean isRightToLeft = ((JsonElement) conversion).getAsJsonObject().get("Newspaper").getAsJsonObject().get("IsRightToLeft").getAsBoolean();
        this.presenter.bindIssue(this.newspaper, isRightToLeft, this.listener, this.layoutInfo);
    }

}
