package app.requests;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import app.common.OrderHelper;
import io.reactivex.functions.Consumer;

/**
 * Kind 3 hands the server's answer about the ordered issue to OrderHelper.handleResponse, with
 * no exception.
 */
public final class RequestConsumer implements Consumer<Object> {
    public final int kind;
    public final Object owner;

    public RequestConsumer(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        ((OrderHelper) owner).handleResponse((GetIssuesResponse) value, null);
    }
}
