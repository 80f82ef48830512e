/*
 * Toggles the current catalog entry's favorite state, saves it through the favorites controller
 * and redraws the toolbar and the button icon; a disabled listener ignores clicks.
 */
package app.issues;

import android.view.View;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;

public final class FavoriteClickListener implements View.OnClickListener {
    public final CatalogConsumer consumer;
    public final boolean isEnabled;

    public FavoriteClickListener(CatalogConsumer consumer, boolean isEnabled) {
        this.consumer = consumer;
        this.isEnabled = isEnabled;
    }

    @Override
    public final void onClick(final View v) {
        CatalogConsumer consumer = this.consumer;
        // isEnabled is fixed when CatalogConsumer creates this listener.
        if (isEnabled) {
            NewspaperView host = consumer.view;
            if (host.catalogEntry != null) {
                // The in-memory flag flips first, so the value saved is the new state.
                host.catalogEntry.favorite = !host.catalogEntry.favorite;
                host.favoritesController.setFavorite(host.catalogEntry.favorite);
                host.refreshToolbar();
            }
            // Runs even when there is no entry, and then shows the empty icon.
            host.favoriteButton.setImageResource(host.catalogEntry != null && host.catalogEntry.favorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
        }
    }
}
