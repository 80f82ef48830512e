/*
 * Stand-in for the Play Billing Library (com.android.billingclient:billing), not served here; it
 * has only what the app calls. Receives the answer to a purchase query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
