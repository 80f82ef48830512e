/*
 * Click handler that toggles a publication's favorite state optimistically. It sets the holder's
 * pending flag and updates the button at once. It then sends the change on the io scheduler and
 * handles the result on the main thread. On success, FavoriteToggleAction copies the flag into the
 * publication; on failure, the pending flag is reset from the publication and the button is
 * redrawn.
 */
package app.articlepreview;

import android.view.View;

import app.api.ResultChain;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.internal.observers.CallbackCompletableObserver;

import io.reactivex.Completable;

import io.reactivex.functions.Consumer;

public final class FavoriteClickListener implements View.OnClickListener {

    public final PublicationViewHolder holder;

    public FavoriteClickListener(PublicationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        PublicationViewHolder holder = this.holder;
        // Toggles from the confirmed publication.favorite, not the pending value. A second tap
        // before the first request finishes therefore sends the same value again.
        holder.favorite = !holder.publication.favorite;
        Completable completable = new ResultChain().updateFavorite(holder.service, holder.publication.id, holder.favorite).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        FavoriteToggleAction action = new FavoriteToggleAction(holder);
        CallbackCompletableObserver observer = new CallbackCompletableObserver(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                PublicationViewHolder failedHolder = FavoriteClickListener.this.holder;
                failedHolder.favorite = failedHolder.publication.favorite;
                failedHolder.updateFavoriteState();
            }
        }, action);
        completable.subscribe(observer);
        // Kept in holder.disposables, so recycle's clear cancels an update that is still pending.
        holder.disposables.add(observer);
        // Runs before the request completes, so the button shows the new state straight away.
        holder.updateFavoriteState();
    }

}
