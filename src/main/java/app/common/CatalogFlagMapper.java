/*
 * Rx mapping step in the order flow that ignores its input state and reads OrderHelper's current
 * orderState instead. It looks up the catalogue entry for that state's service and issue code in
 * the helper's storage. It emits true only when a service is set, an entry is found and that entry
 * is flagged; every other case gives false.
 */
package app.common;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import io.reactivex.functions.Function;

public final class CatalogFlagMapper implements Function {
    public final OrderHelper owner;

    public CatalogFlagMapper(OrderHelper owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object obj) {
        OrderHelper.OrderState orderState = (OrderHelper.OrderState) obj;
        OrderHelper orderHelper = this.owner;
        OrderHelper.OrderState currentState = orderHelper.orderState;
        Service service = currentState.service;
        boolean z = false;
        if (service != null) {
            String issueCode = currentState.issueCode;
            CatalogEntry entry = orderHelper.storage.findEntry(service, issueCode);
            if (entry != null && entry.flagged) {
                z = true;
            }
        }
        return z;
    }
}
