package util;

import java.util.List;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import purchases.PurchaseUtils;
import subscriptions.Subscription;

/** Whether the account may read content of the given publications (cids). */
public final class AccessUtils {
    private AccessUtils() {
    }

    /**
     * True when a subscription covers one of the cids (running, or any when includeInactive), or a
     * bundle the account bought covers one of them.
     */
    public static boolean hasAccess(List<Subscription> subscriptions, List<String> cids, boolean includeInactive, List<Bundle> bundles) {
        if (cids == null || cids.isEmpty()) {
            return false;
        }
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if ((includeInactive || subscription.isActive) && cids.contains(subscription.cid)) {
                    return true;
                }
            }
        }
        return PurchaseUtils.hasPurchasedBundle(bundles, cids, includeInactive);
    }
}
