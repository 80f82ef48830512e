package app.common;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Asks the order's service whether and how the issue being ordered can be had. Blocking: the
 * order helper runs it on the io scheduler. The answer's plain values (result, price,
 * subscription-behaviour ...) become the response's result map.
 */
public final class CatalogRequestSource implements Callable<GetIssuesResponse> {
    public final OrderHelper orderHelper;

    public CatalogRequestSource(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public GetIssuesResponse call() {
        OrderHelper.OrderState state = orderHelper.orderState;
        ApiRequest request = new ApiRequest(state.service, "issues/order");
        request.addParam("cid", state.issueCode);
        if (state.issueDate != null && state.issueDate.date != null) {
            request.addParam("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(state.issueDate.date));
        }
        if (state.isPaid) {
            request.addParam("paid", "1"); // the reader confirmed the price: the server charges it
        }
        JsonElement answer = request.execute().blockingGet();
        GetIssuesResponse response = new GetIssuesResponse();
        if (answer.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : answer.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    response.resultMap.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        return response;
    }
}
