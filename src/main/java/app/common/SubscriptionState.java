package app.common;

import app.api.ProfileFetcher;
import app.billing.BundleStatus;
import app.di2.AppContainer;

import collections.CollectionUtils;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import session.CurrentSession;

public class SubscriptionState {
    public String productId;
    public String token;
    public String country;
    public String currency;
    public String region;
    public String sku;
    /** The server's name of the subscription plan ("subscription-plan"). */
    public String planName;
    public String defaultCountry;
    public Date expiryDate;
    public int status;
    public boolean trialActive;
    public boolean hasTrial;
    public boolean canPurchase;
    public boolean restored;

    // The profile parser sets the two flags through Kotlin's is-property names.
    public boolean isHasTrial() {
        return hasTrial;
    }

    public void setHasTrial(boolean hasTrial) {
        this.hasTrial = hasTrial;
    }

    public boolean isCanPurchase() {
        return canPurchase;
    }

    public void setCanPurchase(boolean canPurchase) {
        this.canPurchase = canPurchase;
    }

    public int gracePeriod;
    public boolean autoRenew;
    // Filled when the state describes a service's user: the order flow compares accessLevel with
    // the configured minimum and skips locked users.
    public String userId;
    public String accountNumber;
    public int accessLevel;
    public boolean isLocked;
    public final ArrayList<BundleStatus> subscriptions = new ArrayList<>();
    // The launcher's name for the same list.
    public final ArrayList<BundleStatus> bundles = subscriptions;

    /**
     * The current service's state as the server reports it. Without a service it is an empty
     * state: status 0, no trial and no bundles, so neither active nor a trial.
     */
    public static SubscriptionState load() {
        final Service service = CurrentSession.getService();
        return service == null ? new SubscriptionState() : ProfileFetcher.fetch(service);
    }

    public Date getExpirationDate() {
        return expiryDate;
    }

    /** The expiry in seconds since the epoch, as the catalogue compares it; 0 when none is known. */
    public long getExpirationTime() {
        return expiryDate == null ? 0L : expiryDate.getTime() / 1000L;
    }

    /** Only while the server reports a running trial. */
    public boolean isTrial() {
        return trialActive;
    }

    /** The server's status is active (1) and the state has not expired. */
    public boolean isActive() {
        return status == 1 && !isExpired();
    }

    /** Payment was declined but the grace period keeps access open while it is retried. */
    public boolean isPending() {
        return status == app.billing.SubscriptionStatus.PaymentDeclined.ordinal() && gracePeriod > 0;
    }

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

    /** daysUntil as the whole number of days the launcher shows. */
    public static int daysLeft(Date expiryDate) {
        return (int) daysUntil(expiryDate);
    }

    /**
     * Returns only bundles with freeTrialBundle set; end dates are not checked.
     */
    public ArrayList<BundleStatus> getActiveSubscriptions() {
        final ArrayList<BundleStatus> result = new ArrayList<>();
        for (BundleStatus bundleStatus : subscriptions) {
            if (bundleStatus.isFreeTrialBundle()) {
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
            if (bundleStatus.getEndDate() > time) {
                active.add(bundleStatus);
            }
        }

        ArrayList<String> bundles = new ArrayList<>(CollectionUtils.sizeOf(active));

        for (BundleStatus s : active) {
            bundles.add(s.getProductId());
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
                    if (s.getEndDate() > System.currentTimeMillis()) {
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
