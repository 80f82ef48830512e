/*
 * Success consumer whose behaviour is chosen by mode. Mode 0 stores a loaded Service as the
 * AuthorizationManager's selectedService and notifies the listener with authorizeAfter true only
 * when the service is already authorized. Any other mode treats the target as a
 * PublicationViewHolder and copies a catalog entry's favorite flag into the holder and its
 * publication.
 */
package app.account.ops;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import app.articlepreview.PublicationViewHolder;
import app.common.NullableHolder;

import io.reactivex.functions.Consumer;

public final class DispatchConsumer implements Consumer<Object> {
    public final int mode;
    public final Object target;

    public DispatchConsumer(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.mode) {
            case 0:
                AuthorizationManager manager = (AuthorizationManager) this.target;
                Service service = (Service) value;
                manager.selectedService = service;
                if (service.isAuthorized()) {
                    manager.notifyListener(service, true);
                }
                break;
            default:
                PublicationViewHolder holder = (PublicationViewHolder) this.target;
                CatalogEntry entry = (CatalogEntry) ((NullableHolder) value).value;
                // An empty holder leaves the view unchanged.
                if (entry != null) {
                    holder.favorite = holder.publication.favorite = entry.favorite;
                    holder.updateFavoriteState();
                }
        }

    }
}
