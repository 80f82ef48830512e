/*
 * Holds one purchase's fields. Equality and hashing use only state, autoRenewing and
 * purchaseToken, and a null or empty token counts as empty.
 */
package app.purchase2;

import android.text.TextUtils;

public final class PurchaseRecord {
    public String orderId;

    public String sku;

    public String signature;

    public String purchaseToken;

    public String originalJson;

    public long purchaseTime;

    public boolean autoRenewing;

    public int state;

    public PurchaseRecord() {
        // A no-argument record starts auto-renewing in state 0, which isActive reports as
        // inactive.
        autoRenewing = true;
        state = 0;
    }

    // Leaves every field at its default value.
    public PurchaseRecord(int ignored) {
    }

    public final boolean isActive() {
        return state == 1;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only an exact PurchaseRecord can match; orderId, sku, signature, originalJson and
        // purchaseTime are ignored.
        if (null == other || other.getClass() != PurchaseRecord.class) {
            return false;
        }

        PurchaseRecord otherPurchaseRecord = (PurchaseRecord) other;

        if (state != otherPurchaseRecord.state
                || autoRenewing != otherPurchaseRecord.autoRenewing) {
            return false;
        }

        // Null and empty tokens both become "", so two records that differ only in that way are
        // equal.
        String thisToken = !TextUtils.isEmpty(purchaseToken) ? purchaseToken : "";
        String otherToken =
                !TextUtils.isEmpty(otherPurchaseRecord.purchaseToken) ? otherPurchaseRecord.purchaseToken : "";

        return thisToken.equals(otherToken);
    }

    @Override
    public final int hashCode() {
        String token = purchaseToken != null ? purchaseToken : "";
        // An empty or null token hashes to 0, keeping this consistent with equals. With state 1
        // and autoRenewing true the result is (0*31+1)*31+1 = 32.
        return (token.hashCode() * 31 + state) * 31 + (autoRenewing ? 1 : 0);
    }
}
