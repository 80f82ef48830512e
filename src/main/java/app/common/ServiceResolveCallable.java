/*
 * Callable that produces the SubscriptionState for the current order. With no service chosen, it
 * looks up the catalog entry for the order's issue code, lets OrderHelper.selectServices fill the
 * order state, and fetches the profile. Otherwise it reuses the stored serviceInfo, fetching only
 * when that is null.
 */
package app.common;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.api.ProfileFetcher;

public final class ServiceResolveCallable implements Callable {
    public final OrderHelper orderHelper;

    public ServiceResolveCallable(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public final Object call() {
        SubscriptionState subscriptionState;
        OrderHelper orderHelper = this.orderHelper;
        OrderHelper.OrderState orderState = orderHelper.orderState;
        if (orderState.service == null) {
            String str = orderHelper.orderState.issueCode;
            CatalogEntry entry = orderHelper.storage.getEntry(null, str);
            // A single available service is preselected.
            OrderHelper.selectServices(entry, entry.getServices().size() == 1 ? (Service) entry.getServices().get(0) : null, new ArrayList(), orderState);
            // Read after selectServices, so any service it set on orderState is the one fetched.
            subscriptionState = ProfileFetcher.fetch(orderState.service);
        } else {
            subscriptionState = orderState.serviceInfo;
            if (subscriptionState == null) {
                subscriptionState = ProfileFetcher.fetch(orderState.service);
            }
        }
        return subscriptionState;
    }
}
