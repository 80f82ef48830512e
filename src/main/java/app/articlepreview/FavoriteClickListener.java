package app.articlepreview;

import android.view.View;

import app.api.ResultChain;

import background.BackgroundSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import observers.CompositeObserver;

import reactive.CompletableTask;

public final class FavoriteClickListener implements View.OnClickListener {

    public final PublicationViewHolder holder;

    public FavoriteClickListener(PublicationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        PublicationViewHolder holder = this.holder;
        // The requested state is the opposite of the stored flag. The publication itself changes
        // only in FavoriteToggleAction.
        holder.favorite = !holder.publication.isFavorite;
        CompletableTask completable = new ResultChain().updateFavorite(holder.service, holder.publication.id, holder.favorite).subscribeOn(BackgroundSchedulers.io).observeOn(AndroidSchedulers.mainThread());
        FavoriteToggleAction action = new FavoriteToggleAction(holder);
        CompositeObserver observer = new CompositeObserver(action);
        completable.subscribe(observer);
        // Registered with the holder, so clear() drops it when the view is released.
        holder.disposables.add(observer);
        // Shows the requested state at once, before the request finishes.
        holder.updateFavoriteState();
    }

}
