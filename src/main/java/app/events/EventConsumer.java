package app.events;

import app.common.OrderHelper;
import io.reactivex.functions.Consumer;

/**
 * Kind 1: the order screen picked an issue to order through a service (an OrderHelper.ServiceIssue
 * on the event bus), so the helper orders that issue.
 */
public final class EventConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public EventConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object event) {
        if (kind != 1) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        OrderHelper orderHelper = (OrderHelper) target;
        OrderHelper.ServiceIssue issue = (OrderHelper.ServiceIssue) event;
        orderHelper.setIssue(issue.service, issue.issueCode);
        orderHelper.requestIssue();
    }
}
