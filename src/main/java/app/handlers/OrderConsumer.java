package app.handlers;

import app.common.OrderHelper;
import io.reactivex.functions.Consumer;

/**
 * Kind 2 ends the first step of OrderHelper.requestIssue: once the service and its state are
 * resolved (the value is the catalog entry's flag), the helper asks the server about the issue.
 */
public final class OrderConsumer implements Consumer<Object> {
    public final int kind;
    public final Object owner;

    public OrderConsumer(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        OrderHelper orderHelper = (OrderHelper) owner;
        // A finishing activity gets no further step; the next tap starts the order again.
        if (orderHelper.activity.isFinishing()) {
            orderHelper.orderInProgress = false;
            return;
        }
        orderHelper.loadCatalogDetails();
    }
}
