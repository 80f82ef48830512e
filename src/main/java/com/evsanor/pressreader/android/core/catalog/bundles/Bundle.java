package com.evsanor.pressreader.android.core.catalog.bundles;

import java.util.Date;

/**
 * A product of a service that sells a set of titles or issues, as the get-bundles command lists
 * it. The parser sets the fields directly.
 */
public final class Bundle {
    public long serviceId;
    public String productId;
    public String appProductId;
    public String productName;
    public ProductType productType = ProductType.Undefined;
    public ContentType contentType = ContentType.Undefined;
    // Value and unit of the issue date range, e.g. "7" and "day" read as "7day".
    public String issueDateFrom;
    public String issueDateTo;
    public int issueDateToValue;
    public String issueDateToType;
    public boolean isFlexible;
    public boolean isRenewable;
    public boolean isRenewableInAppStore;
    public boolean isSubscription;
    public boolean isUnlimited;
    public boolean isStandalone;
    public Date startDate;
    public int issuesLimit;
    public String prepaidIssuesExpiredAfter;
    public String itunesProductId;
    public String currency;
    public String price;
    public int status;
    public long sortOrder;
    /** The publications the bundle covers. */
    public final java.util.ArrayList<String> cids = new java.util.ArrayList<>();

    /** Subscriptions name the bundle they grant by its product id. */
    public String getId() {
        return productId;
    }

    public String getTitle() {
        return productName;
    }

    /** The end of the bundle's term when the server dates it; get-bundles does not. */
    public Date expirationDate;

    /** The number the server buys the bundle by (purchase-bundle's product-id): get-bundles' "id". */
    public String number;

    public String getBundleId() {
        return number;
    }

    public boolean isAutoRenew() {
        return isRenewable;
    }

    /** A free bundle: a trial of what it covers. */
    public boolean isTrial() {
        try {
            return price != null && Double.parseDouble(price) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Sold in the app's store as well (it has an app-store product), whatever titles it covers. */
    public boolean isAvailable() {
        return appProductId != null && !appProductId.isEmpty();
    }

    /** Covers at least one of the titles. */
    public boolean containsPublications(String... publications) {
        for (String cid : publications) {
            if (cids.contains(cid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Product types the app does not know are read as Undefined.
     */
    public enum ProductType {
        Undefined
    }

    /**
     * The content-type attribute carries the number; unknown numbers are read as Undefined.
     */
    public enum ContentType {
        Undefined(0);

        public final int value;

        ContentType(int value) {
            this.value = value;
        }
    }
}
