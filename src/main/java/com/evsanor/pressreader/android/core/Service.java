package com.evsanor.pressreader.android.core;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One service the app is connected to: the server it talks to, the account signed in on it and
 * the flags the server sent for it. ServiceManager keeps the list and persists it; the fields are
 * public because the authorization code fills them from the server's answers.
 */
public class Service implements Serializable {

    private static final long serialVersionUID = 1L;

    /** How the service was registered on the server. */
    public enum Kind {
        Anonymous,
        RegisteredUser
    }

    public long id;
    public String name;
    public String displayName;
    // Internal name of the account's provider, sent when the device is deauthorized.
    public String internalName;

    // Server the requests of this service go to; null means the app's default server.
    public String url;
    public String localServer;
    public String token;
    public String auth0Key;

    public String userName;
    public String login;
    public String accountName;
    public long accountId;
    /** Last subscription state the server reported for this account; null until one is known. */
    public app.common.SubscriptionState subscriptionState;
    public long userId;
    public String activationNumber;
    // Product the service is sold under; signed into the operation tokens (TokenSigner).
    public String productId;

    /** The device list keys this device on its activation number under this name. */
    public String getDeviceId() {
        return activationNumber;
    }
    public String profileId;
    // The account's details from the server (profile, access level, lock); fetched per session, so not persisted.
    public transient com.evsanor.pressreader.android.view.model.UserInfo userInfo;
    // The account's region, which the sign-up form preselects the email consent by; looked up per session, so not persisted.
    public transient app.base.shared.lib.platform.RegionInfo regionInfo;
    // Last trial-eligibility answer for this account; not persisted, it is fetched again per session.
    public transient com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse trialEligibility;
    // A trial the store already read for this service; null: read it from subscriptionState (DeviceUtils.getTrialInfo).
    public transient app.core.common.base.support.TrialInfo trialInfo;
    public String profileName;
    public String avatarUrl;
    public int photoPlaceholder;

    public boolean authorized;
    public boolean anonymous = true;
    public boolean activated;
    public boolean active;
    public boolean disabled;
    public boolean online;
    public boolean offline;
    public boolean offlineOnly;
    public boolean deviceAccount;
    public boolean signInAvailable = true;
    public boolean avatarLocked;
    public boolean restricted;
    public boolean frequentlyUpdated;
    public boolean hasSubscription;
    public boolean hideLimitedNotice;
    // A freemium service lets readers in free and sells an auto-renewing subscription on top.
    public boolean isFreemium;
    // Whether issues may be ordered through this service, and whether it is the app's default
    // one; the order helper picks the service to order through by these.
    public boolean canOrder = true;
    public boolean isDefault;
    public boolean skipOfflineSync;
    public boolean needsProfileUpdate;

    /** The account's subscription; an empty state (no expiry) until the server reports one. */
    public app.common.SubscriptionState getSubscription() {
        return subscriptionState != null ? subscriptionState : new app.common.SubscriptionState();
    }

    public long getId() {
        return id;
    }

    /** The id as text, for URL templates and request keys. */
    public String stringId() {
        return String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    /** The name shown to the user; null when the server sent none. */
    public String displayName() {
        return TextUtils.isEmpty(displayName) ? null : displayName;
    }

    /** Like displayName(), but falls back to the service name so a label is never empty. */
    public String getDisplayName() {
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * What a profile request of this service is built on: the request reads the user id, name
     * and token from the service itself.
     */
    public Service getRequestBase() {
        return this;
    }

    /** The user profile's subscription part is what the app keeps of a profile answer. */
    public app.common.SubscriptionState getUserProfile() {
        return subscriptionState;
    }

    public void setUserProfile(app.common.SubscriptionState profile) {
        subscriptionState = profile;
    }

    public String getProfileId() {
        return profileId;
    }

    /** The profile's nickname, or the user name when no profile name is set. */
    public String getProfileName() {
        return TextUtils.isEmpty(profileName) ? userName : profileName;
    }

    public String getPhotoUrl() {
        return avatarUrl;
    }

    // Library-card accounts sign in with the card's barcode as their login.
    public String getBarcode() {
        return login;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** Signed in with a user account, not just an authorized anonymous device. */
    public boolean isLoggedIn() {
        return authorized && !anonymous;
    }

    /** Registered on the server for a user: it has a user account and a token for it. */
    public boolean isRegistered() {
        return !anonymous && !TextUtils.isEmpty(token);
    }

    public boolean isActive() {
        return active;
    }

    /** The launcher's name for a service signed in with a user account. */
    public boolean isSignedIn() {
        return isLoggedIn();
    }

    /**
     * Moved to Auth0 sign-in: the server sent the account's Auth0 key. An anonymous service has
     * no account to move, so it never has to sign in again.
     */
    public boolean isMigrated() {
        return anonymous || !TextUtils.isEmpty(auth0Key);
    }

    public boolean isDeviceAccount() {
        return deviceAccount;
    }

    /** Requests go to this service's own server (url), not the app's default one. */
    public boolean getHasCustomServer() {
        return !TextUtils.isEmpty(url);
    }

    public String getServerUrl() {
        return url;
    }

    /** Only a user's own registered account (not a device account) has personal info to edit. */
    public boolean isPersonalInfoEditable() {
        return isRegistered() && !deviceAccount;
    }

    /** Served by a local (hotspot) server rather than the main one. */
    public boolean isLocal() {
        return !TextUtils.isEmpty(localServer);
    }

    /** The server lets this service's content be kept and opened without a connection. */
    public boolean isOfflineAllowed() {
        return offline || offlineOnly;
    }

    public boolean isOfflineOnly() {
        return offlineOnly;
    }

    public boolean isSignInAvailable() {
        return signInAvailable;
    }

    public boolean isAvatarLocked() {
        return avatarLocked;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isFrequentlyUpdated() {
        return frequentlyUpdated;
    }

    // Services are compared by id and name, so a copy restored from storage or an intent extra
    // equals the one held by ServiceManager.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Service)) {
            return false;
        }
        Service other = (Service) o;
        return id == other.id && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(id) + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "Service{id=" + id + ", name=" + name + ", userName=" + userName
                + ", authorized=" + authorized + ", anonymous=" + anonymous + ", active=" + active + "}";
    }
}
