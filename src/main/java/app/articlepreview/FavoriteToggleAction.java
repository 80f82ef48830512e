/*
 * Completion step of a favorite update: commits the holder's pending favorite flag to the
 * publication and refreshes the favorite button.
 */
package app.articlepreview;

import io.reactivex.functions.Action;

public final class FavoriteToggleAction implements Action {

    public final PublicationViewHolder holder;

    public FavoriteToggleAction(PublicationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.publication.favorite = this.holder.favorite;
        this.holder.updateFavoriteState();
    }

}
