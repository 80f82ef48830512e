/*
 * Error path for an issue lookup. It logs the throwable and still binds the issue through
 * SharedPagesHolder.bindIssue, passing false for the flag that RightToLeftConsumer reads from the
 * response.
 */
package app.articlepreview;

import io.reactivex.functions.Consumer;

import app.issue.IssueInfo;

import layout.ArticlePreviewLayoutManager;

import listeners.ArticleListener;

import logging.Logger2;

public final class ErrorConsumer implements Consumer {

    public final SharedPagesHolder presenter;

    public final IssueInfo newspaper;

    public final ArticleListener listener;

    public final ArticlePreviewLayoutManager layoutInfo;

    public ErrorConsumer(SharedPagesHolder presenter, IssueInfo newspaper, ArticleListener listener, ArticlePreviewLayoutManager layoutInfo) {
        this.presenter = presenter;
        this.newspaper = newspaper;
        this.listener = listener;
        this.layoutInfo = layoutInfo;
    }

    @Override
    public final void accept(Object throwable) {
        Logger2.error((Throwable) throwable);
        // The same listener and layout values are used as on success, so the only difference is
        // the right-to-left flag.
        this.presenter.bindIssue(this.newspaper, false, this.listener, this.layoutInfo);
    }

}
