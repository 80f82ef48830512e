package app.common;

import app.billing.BundleStatus;
import app.di2.AppContainer;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SubscriptionState {
    public String productId;
    public String token;
    public String country;
    public String currency;
    public String region;
    public String sku;
    public String defaultCountry;
    public Date expiryDate;
    public int status;
    public boolean trialActive;
    public boolean hasTrial;
    public boolean canPurchase;
    public boolean restored;

    public int gracePeriod;
    public boolean autoRenew;
    public final ArrayList<BundleStatus> subscriptions = new ArrayList<>();

    /**
     * The saved preference wins; defaultCountry is used only when none is stored.
     */
    public String getCountry() {
        final String country = AppContainer.getInstance().getSubscriptionProvider().preferences.getString("subscription_country", null);

        return country == null ? defaultCountry : country;
    }

    /**
     * Days rounded toward zero, where 30 hours gives 1 and 5 hours also gives 1. Past dates give 0
     * or a negative number, such as -30 hours giving -1. A null date gives 0.
     */
    public static long daysUntil(Date expiryDate) {
        if (expiryDate == null) {
            return 0;
        }

        long diff = expiryDate.getTime() - new Date().getTime();
        long remainingDays = TimeUnit.MILLISECONDS.toDays(diff);

        return (remainingDays == 0 && diff > 0) ? 1 : remainingDays;
    }

    /**
     * Returns only bundles with freeTrialBundle set; end dates are not checked.
     */
    public ArrayList<BundleStatus> getActiveSubscriptions() {
        final ArrayList<BundleStatus> result = new ArrayList<>();
        for (BundleStatus bundleStatus : subscriptions) {
            if (bundleStatus.freeTrialBundle) {
                result.add(bundleStatus);
            }
        }
        return result;
    }

    /**
     * True when a bundle with endDate after now has a productId equal to tierName.
     */
    public boolean hasSubscriptionFor(String tierName) {
        final long time = new Date().getTime();
        final ArrayList<BundleStatus> active = new ArrayList<>();
        for (BundleStatus bundleStatus : subscriptions) {
            if (bundleStatus.endDate > time) {
                active.add(bundleStatus);
            }
        }

        ArrayList<String> bundles = new ArrayList<>(CollectionUtils.sizeOf(active));

        for (BundleStatus s : active) {
            bundles.add(s.productId);
        }

        return bundles.contains(tierName);
    }

    /**
     * Needs status 1, either a bundle from getActiveSubscriptions or hasTrial, and isExpired()
     * false.
     */
    public boolean hasPaidAccess() {
        return
                status == 1 && (!getActiveSubscriptions().isEmpty() || hasTrial)
                        && !isExpired();
    }

    public boolean isExpired() {
        final Date expiry = expiryDate;
        // When such bundles exist, the state counts as expired unless status is 1 and one of them
        // ends in the future.
        if (!getActiveSubscriptions().isEmpty()) {
            if (status == 1) {
                final ArrayList<BundleStatus> active = getActiveSubscriptions();
                if (active.isEmpty()) {
                    return true;
                }

                for (BundleStatus s : active) {
                    if (s.endDate > System.currentTimeMillis()) {
                        return false;
                    }
                }

                return true;
            }

            return true;
        }

        // && binds first, so this reads hasTrial && ((expiry set and past) || gracePeriod == 0).
        // Without a trial this is never expired.
        return hasTrial && (expiry != null && expiry.getTime() <= System.currentTimeMillis() || gracePeriod == 0);
    }
}
