package app.reader.client.core.common.events;

/** An issue of the title cid was ordered: order screens showing it update their state. */
public class OrderEvent {

    public final String cid;

    public OrderEvent(String cid) {
        this.cid = cid;
    }
}
