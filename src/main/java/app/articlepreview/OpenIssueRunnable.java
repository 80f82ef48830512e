/*
 * Runs as an RxJava Action for a GiftHolder once its gift has been claimed. It marks the gift
 * claimed and starts an issue load for the gift's newspaper, whose result goes to
 * GiftTextConsumer. It then hides the open button, resets the title, closes the progress dialog
 * and asks the listener to open the newspaper.
 */
package app.articlepreview;

import android.view.View;

import com.evsanor.arkansas.android.R;

import app.books.GiftTextConsumer;
import app.di2.AppContainer;
import listeners.ArticleListener;

public final class OpenIssueRunnable implements io.reactivex.functions.Action {

    public final GiftHolder holder;

    public OpenIssueRunnable(GiftHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() throws Exception {
        // Set first, so if the same gift object is bound again, bind hides the open button and
        // shows the claimed share row.
        holder.gift.claimed = true;
        io.reactivex.Single issuesRequest = AppContainer.getInstance().getAccountProvider()
                .loadIssues(holder.gift.newspaper.id)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.internal.observers.ConsumerSingleObserver issuesObserver = new io.reactivex.internal.observers.ConsumerSingleObserver<>(new GiftTextConsumer(1, holder), io.reactivex.internal.functions.Functions.ERROR_CONSUMER);
        issuesRequest.subscribe(issuesObserver);
        holder.requests.add(issuesObserver);
        holder.openButton.setVisibility(View.GONE);
        holder.thumbnailTitle.setText(R.string.menu_issue_open);
        holder.dismissProgress();

        // The listener is null after recycle, so a holder that has already been recycled opens
        // nothing.
        ArticleListener listener = holder.listener;
        if (listener != null && holder.gift.newspaper != null) {
            listener.onNewspaperOpen(holder.gift.newspaper);
        }
    }
}
