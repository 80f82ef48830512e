/*
 * Rx mapping step that records a SubscriptionState in the OrderHelper's order state and normally
 * yields a Single of that state. For an authorized, online service it instead returns an
 * authenticated user/library/profile request, whose parsed and mapped profile goes through
 * ServiceInfoMapper.
 */
package app.common;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import app.api.ProfileFetcher;
import app.api.ProfileParser;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;

public final class IssueLoadFunction implements Function {
    public final OrderHelper orderHelper;

    public IssueLoadFunction(OrderHelper orderHelper) {
        this.orderHelper = orderHelper;
    }

    @Override
    public final Object apply(Object obj) {
        Single result;
        SubscriptionState subscriptionState = (SubscriptionState) obj;
        OrderHelper orderHelper = this.orderHelper;
        OrderHelper.OrderState orderState = orderHelper.orderState;
        // Stored before the branch, so serviceInfo is set on both paths.
        orderState.serviceInfo = subscriptionState;
        // Kept as the result when there is no service or it is unauthorized or offline.
        result = Single.just(orderState);
        Service service = orderState.service;
        // The library profile is loaded first for authorized online services.
        if (service != null && service.authorized && !service.offline) {
            ApiRequest apiRequest = new ApiRequest(service, "user/library/profile");
            apiRequest.requiresAuth = true;
            result = new SingleMap<>(new SingleMap<>(apiRequest.toRequest(), new ProfileParser()).map(new ProfileFetcher.ProfileMapper()), new ServiceInfoMapper(orderHelper));
        }
        return result;
    }
}
