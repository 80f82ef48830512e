/*
 * Turns a books row's load-more callback into a loadMore request on the hub adapter's listener,
 * passing the row's continuation token.
 */
package app.hub;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.BooksRowView;

public final class BooksRowListener implements BooksRowView.Listener {

    public final HubItemView<?> item;

    public final HubAdapter owner;

    public BooksRowListener(HubAdapter owner, HubItemView item) {
        this.item = item;
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        // The item must be a HubItemView.Books or the cast throws; once the row reports nothing
        // more to load, the callback does nothing.
        if (((HubItemView.Books) item).getHasToLoadMore()) {
            // Read at call time, so a listener set later is used, and a null listener drops the
            // request.
            final var listener = owner.listener;
            if (listener != null) {
                listener.loadMore(((HubItemView.Books) item).getContinuationToken());
            }
        }
    }
}
