/*
 * Applies a freshly loaded catalog entry to the NewspaperView: it stores the entry and refreshes
 * the toolbar, and, when a favorite button exists, sets the button's icon, enabled state, tint and
 * click handler.
 */
package app.issues;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import app.common.NullableHolder;

public final class CatalogConsumer implements io.reactivex.functions.Consumer {
    public final NewspaperView view;

    public CatalogConsumer(NewspaperView view) {
        this.view = view;
    }

    @Override
    public final void accept(Object entryNullableHolder) {
        // The holder's value may be null, meaning no entry; the icon then shows as empty.
        view.catalogEntry = (CatalogEntry) ((NullableHolder) entryNullableHolder).value;
        view.refreshToolbar();

        if (view.favoriteButton != null) {
            view.favoriteButton.setImageResource(view.catalogEntry != null && view.catalogEntry.favorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty);
            // Any locked service disables favoriting; the new click listener captures this flag.
            boolean isEnabled = view.serviceManager.getLockedServices().isEmpty();
            view.favoriteButton.setEnabled(isEnabled);
            view.favoriteButton.setColorFilter(androidx.core.content.ContextCompat.getColor(view, isEnabled ? R.color.colorOnSecondary : R.color.colorControlNormal));
            view.favoriteButton.setOnClickListener(new FavoriteClickListener(this, isEnabled));
        }
    }
}
