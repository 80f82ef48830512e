/*
 * Stand-in for the Play Billing Library (com.android.billingclient:billing), not served here; it
 * has only what the app calls. There is no Play Store to talk to: the client is never ready and
 * every purchase query answers "billing unavailable" with no purchases, so nothing is ever paid
 * for.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;

public final class BillingClient {

    /** Product types the app queries. */
    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** Response codes the answers carry. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private BillingClient() {
    }

    public boolean isReady() {
        return false;
    }

    /** Answers at once, as the library does when it cannot send the query. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult result = TextUtils.isEmpty(params.getProductType())
                ? new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Please provide a valid product type.")
                : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Play Billing is not served here");
        listener.onQueryPurchasesResponse(result, Collections.emptyList());
    }

    public static final class Builder {
        private Builder() {
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
