/*
 * Click handler for a shared-pages card. It wraps the issue and the presenter's service in an
 * IssueSource and asks the listener to show the page-set menu, anchored at the presenter's
 * contextMenuView.
 */
package app.articlepreview;

import android.view.View;

import com.evsanor.pressreader.android.core.Service;

import app.issue.IssueInfo;

import app.catalog.IssueSource;

import listeners.ArticleListener;

public final class ShareClickListener implements View.OnClickListener {

    public final SharedPagesHolder presenter;

    public final ArticleListener listener;

    public final IssueInfo newspaper;

    public ShareClickListener(SharedPagesHolder presenter, ArticleListener listener, IssueInfo newspaper) {
        this.presenter = presenter;
        this.listener = listener;
        this.newspaper = newspaper;
    }

    @Override
    public final void onClick(View v) {
        SharedPagesHolder presenter = this.presenter;
        Object companion = IssueSource.Companion;
        // The service and the anchor view are read from the presenter at click time, not at
        // construction, so their current values are used.
        Service service = presenter.service;
        IssueSource source = new IssueSource(this.newspaper, service);
        View contextMenu = presenter.contextMenuView;
        this.listener.onPageSetMenu(source, contextMenu);
    }

}
