/*
 * Click listener that serves two different views, chosen by kind. For a GiftHolder, an issue that
 * is available is opened through the holder's ArticleListener. If it is not available and the
 * service is restricted, the sign-in screen is shown. Otherwise the gift is claimed through
 * GiftAllocator, and the result is handled on the main thread by OpenIssueRunnable or by
 * ErrorDialogConsumer. For a ClearHistoryItemBinder, the listener cancels the search adapter's
 * earlier requests and deletes the search history on the io scheduler. It then waits for
 * SearchSuggestions.load(4) to complete before running SearchPopupRunnable. Each subscription is
 * added to the owner's container so that it can be disposed with the owner's other work.
 */
package app.articlepreview;

import android.view.View;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import actions.EmptyAction;

import app.api.GiftAllocator;

import app.api.SearchSuggestions;

import app.books.ErrorDialogConsumer;

import app.di2.AppContainer;

import app.issue.parse.ErrorHandler;

import app.search.ClearHistoryItemBinder;

import app.search.HistoryClearer;

import app.search.SearchAdapter;

import app.search.SearchDatabase;

import app.search.SearchPopupRunnable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;

import issues.IssueState;

import listeners.ArticleListener;

import navigation.ActivityHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.internal.observers.CallbackCompletableObserver;

import io.reactivex.internal.operators.completable.CompletableFromAction;

import io.reactivex.Observable;

import io.reactivex.internal.operators.completable.CompletableFromObservable;

import io.reactivex.Completable;

public final class DispatchClickListener2 implements View.OnClickListener {

    public final int kind;

    public final Object target;

    /**
     * kind chooses the target's type: 0 expects GiftHolder, any other value
     * ClearHistoryItemBinder. A mismatch throws ClassCastException.
     */
    public DispatchClickListener2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        final int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                final GiftHolder fragment = (GiftHolder) target;
                // Runs on every click, before the availability check, so both branches start from
                // a reset holder.
                fragment.resetState();
                IssueState state = fragment.issueState;
                if (!state.available) {
                    if (fragment.service.isRestricted()) {
                        ActivityHelper.ActivityLauncher.showSignIn(AppContainer.getInstance().getNavigationController(), fragment.itemView.getContext());
                    } else {
                        fragment.showProgress();
                        // The gift token and newspaper id are read from the issue state as it
                        // stands after showProgress.
                        IssueState current = fragment.issueState;
                        Completable giftListener = GiftAllocator.allocateGift(current.giftToken, current.newspaper.id).observeOn(AndroidSchedulers.mainThread());
                        OpenIssueRunnable action = new OpenIssueRunnable(fragment);
                        ErrorDialogConsumer consumer = new ErrorDialogConsumer(2, fragment);
                        // The error consumer comes first and the completion action second: on
                        // success the issue opens through OpenIssueRunnable, and on failure
                        // ErrorDialogConsumer(2, fragment) runs.
                        CallbackCompletableObserver observer = new CallbackCompletableObserver(consumer, action);
                        giftListener.subscribe(observer);
                        // Kept in fragment.requests with the holder's other subscriptions, so the
                        // pending claim can be disposed with them.
                        fragment.requests.add(observer);
                    }
                } else {
                    ArticleListener listener = fragment.listener;
                    // An available issue opens only when both the listener and the newspaper are
                    // non-null; otherwise the click does nothing more.
                    if (listener != null) {
                        NewspaperInfo newspaper = state.newspaper;
                        if (newspaper != null) {
                            listener.onNewspaperOpen(newspaper);
                        }
                    }
                }
                return;
            }
            default: {
                final ClearHistoryItemBinder extender = (ClearHistoryItemBinder) target;
                SearchAdapter binder = extender.adapter;
                // CompositeDisposable.clear disposes the earlier pending requests but leaves the
                // container usable for the two added below.
                binder.pendingRequests.clear();
                SearchDatabase database = AppContainer.getInstance().searchDatabase();
                HistoryClearer historyClearer = new HistoryClearer(database);
                // The history deletion runs on the io scheduler. Completion runs an EmptyAction,
                // and errors go to ErrorHandler(1).
                Completable b = new CompletableFromAction(historyClearer).subscribeOn(Schedulers.io());
                EmptyAction action1 = new EmptyAction();
                ErrorHandler consumer1 = new ErrorHandler(1);
                CallbackCompletableObserver observer1 = new CallbackCompletableObserver(consumer1, action1);
                b.subscribe(observer1);
                CompositeDisposable pendingRequests = binder.pendingRequests;
                pendingRequests.add(observer1);
                // CompletableFromObservable ignores the emitted suggestions and signals only
                // completion, after which SearchPopupRunnable runs on the main thread.
                Observable popularSearches = SearchSuggestions.load(4).observeOn(AndroidSchedulers.mainThread());
                Completable b2 = new CompletableFromObservable(popularSearches);
                SearchPopupRunnable consumer2 = new SearchPopupRunnable(extender);
                CallbackCompletableObserver onSuccess = new CallbackCompletableObserver(consumer2);
                b2.subscribe(onSuccess);
                // Both subscriptions share pendingRequests, so the next click's clear cancels
                // whichever is still running.
                pendingRequests.add(onSuccess);
                return;
            }
        }
    }
}
