/*
 * Stand-in for the Play Billing Library (com.android.billingclient:billing), not served here; it
 * has only what the app calls. A purchase as the store describes it in JSON; this stand-in never
 * reports one.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {

    private final String originalJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        // Rejects what is not JSON, as the library does.
        new JSONObject(originalJson);
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
