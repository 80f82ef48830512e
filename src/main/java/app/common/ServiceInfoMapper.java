/*
 * Rx mapping step that stores the fetched profile as the account info of OrderHelper's current
 * order state. It then emits that same state object, so later steps see the helper's state updated
 * in place.
 */
package app.common;

import app.api.ProfileFetcher;

import io.reactivex.functions.Function;

public final class ServiceInfoMapper implements Function {
    public final OrderHelper owner;

    public ServiceInfoMapper(OrderHelper owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(Object obj) {
        ProfileFetcher.Profile profile = (ProfileFetcher.Profile) obj;
        OrderHelper orderHelper = this.owner;
        OrderHelper.OrderState updateState = orderHelper.orderState;
        updateState.accountInfo = profile;
        return updateState;
    }
}
