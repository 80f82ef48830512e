/*
 * Forwards a click on a publications header to the hub adapter's listener, which opens the
 * header's first item.
 */
package app.hub;

import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView;

public final class PublicationsHeaderListener implements PublicationsHeaderView.Listener {

    public final HubAdapter owner;

    public final HubItemView<?> item;

    public PublicationsHeaderListener(HubAdapter owner, HubItemView<?> item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onHeaderClick() {
        // Read at click time, so a missing listener drops the click; the item must be a
        // PublicationsHeader or the cast throws.
        final var listener = owner.listener;
        if (listener != null) {
            listener.openItem(((HubItemView.PublicationsHeader) item).firstItem());
        }
    }
}
