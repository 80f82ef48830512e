package purchases;

import java.util.Date;
import java.util.List;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

/** Checks on the bundles the account bought. */
public final class PurchaseUtils {
    private PurchaseUtils() {
    }

    /**
     * True when one of the bundles covers one of the cids. A bundle whose start date is still to
     * come does not count unless includePending is set.
     */
    public static boolean hasPurchasedBundle(List<Bundle> bundles, List<String> cids, boolean includePending) {
        if (bundles == null || cids == null) {
            return false;
        }
        Date now = new Date();
        for (Bundle bundle : bundles) {
            if (!includePending && bundle.startDate != null && bundle.startDate.after(now)) {
                continue;
            }
            for (String cid : bundle.cids) {
                if (cids.contains(cid)) {
                    return true;
                }
            }
        }
        return false;
    }
}
