/*
 * Binds a shared-pages item: the sharer's nickname and avatar, the shared page set, and a share
 * menu. The page set needs to know whether the user is subscribed to the issue. bind takes that
 * from the account provider's catalog when an entry exists, and otherwise loads the issue and maps
 * it to a catalog entry before calling bindIssue. bind also subscribes to reload events, and every
 * subscription stays in disposables until recycle clears them.
 */
package app.articlepreview;

import android.view.View;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView;
import com.evsanor.pressreader.android.view.AvatarView;

import app.api.IssueRequests;
import app.api.MultiMapper;
import app.articledetails.DisplayMode;
import cards.ArticleCardBinder;
import app.di2.AppContainer;
import events.EventBus;
import app.events.ReloadEvent;
import lq.Article;
import lq.ArticleItemModel;
import imaging.PageSetNavigator;
import layout.ArticlePreviewLayoutManager;
import listeners.ArticleListener;
import app.issue.IssueInfo;

public final class SharedPagesHolder extends BaseViewHolder {

    public static final int DEFAULT_POSITION = 0;

    public final io.reactivex.disposables.CompositeDisposable disposables;
    public final TextView ownerView;
    public final PageSetView pagesView;
    public final AvatarView avatarView;
    public final View contextMenuView;

    public Service service;

    public SharedPagesHolder(View itemView) {
        super(itemView);

        disposables = new io.reactivex.disposables.CompositeDisposable();

        ownerView = itemView.findViewById(R.id.owner);
        pagesView = itemView.findViewById(R.id.pages_frame);
        avatarView = itemView.findViewById(R.id.avatar);
        contextMenuView = itemView.findViewById(R.id.image_contextMenu);
    }

    @Override
    public void recycle() {
        // Releases the page images and the avatar through PageSetNavigator, then disposes the
        // pending issue request and the reload subscriptions.
        PageSetNavigator.clear(pagesView.getContext(), pagesView.pageSet);
        PageSetNavigator.clear(itemView.getContext(), avatarView);

        disposables.clear();
    }

    @Override
    public void bind(Service service, Article data, ArticleListener listener,
                     ArticleCardBinder articleBinder,
                     ArticlePreviewLayoutManager manager, DisplayMode mode) {

        ArticleItemModel model = (ArticleItemModel) data;
        this.service = service;

        IssueInfo issue = model.issueInfo;
        // A catalog entry already known for issue.cid lets the view bind at once with that entry's
        // subscribed flag.
        CatalogEntry catalogEntry = AppContainer.getInstance().getAccountProvider().findCatalogEntry(null, issue.cid);
        if (catalogEntry != null) {
            bindIssue(issue, catalogEntry.subscribed, listener, manager);
        } else {
            // Otherwise the issue is fetched and mapped by MultiMapper to a catalog entry, and its
            // subscribed flag is used on success. On any error the pages are still bound, as not
            // subscribed. Both callbacks run on the main thread, and recycle disposes the
            // observer.
            io.reactivex.Single issueRequest = new io.reactivex.internal.operators.single.SingleFlatMap<>(IssueRequests.getIssue(service, issue.getIssueId()), new MultiMapper(2, service))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            io.reactivex.internal.observers.ConsumerSingleObserver<CatalogEntry> issueObserver = new io.reactivex.internal.observers.ConsumerSingleObserver<>(
                    published -> bindIssue(issue, published.subscribed, listener, manager),
                    throwable -> bindIssue(issue, false, listener, manager)
            );
            issueRequest.subscribe(issueObserver);
            disposables.add(issueObserver);
        }

        // Each bind adds a new reload subscription. recycle() is the only place that calls
        // disposables.clear().
        disposables.add(EventBus.EventBus.ofType(ReloadEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ReloadEventConsumer()));
    }

    /**
     * Fills the owner name, pages and avatar from the issue, either at once from bind or later
     * from the request callback. Each call replaces the context-menu listener with one tied to
     * this issue and listener.
     */
    public void bindIssue(IssueInfo issue, boolean subscribed,
                          ArticleListener listener, ArticlePreviewLayoutManager manager) {
        ownerView.setText(issue.nickname);
        pagesView.setPages(issue.pages, issue.showPageNumbers(), subscribed, true, listener, manager);
        avatarView.setAvatar(issue.nickname, issue.photoUrl);
        contextMenuView.setOnClickListener(new ShareClickListener(SharedPagesHolder.this, listener, issue));
    }
}
