/*
 * Profile of a user as seen by the current viewer, built either from an id and photo URL or from a
 * JSON object. The JSON constructor accepts two key casings: PascalCase when a "Nickname" key is
 * present, camelCase otherwise. Both branches read the same fields in the same order.
 */
package profile;

import com.google.android.gms.internal.ads.JsonUtils;
import com.google.gson.JsonElement;

import session.CurrentSession;

public class UserProfile {
    public boolean followedByCurrentUser;
    public boolean isCurrentUser;
    public boolean isProfilePrivate;

    public String profileId;
    public String nickname;
    public String photoUrl;
    /** The publications whose plans give access to this author's paid posts. */
    public final java.util.ArrayList<String> cids = new java.util.ArrayList<>();

    /**
     * The id also serves as the nickname.
     */
    public UserProfile(String profileId, String photoUrl) {
        this.profileId = profileId;
        this.nickname = profileId;
        this.photoUrl = photoUrl;
    }

    /**
     * Gson's getAsJsonObject throws IllegalStateException if the element is not a JSON object.
     * String fields are read with "" passed as the default.
     */
    public UserProfile(JsonElement jsonElement) {
        this();
        if (jsonElement.getAsJsonObject().has("Nickname")) {
            this.isProfilePrivate = JsonUtils.getBoolean(jsonElement, "IsProfilePrivate");
            this.nickname = JsonUtils.getString(jsonElement, "Nickname", "");
            // ProfileId takes precedence over ProfileName. With neither key, profileId stays null
            // from the no-argument constructor.
            if (jsonElement.getAsJsonObject().has("ProfileId")) {
                this.profileId = JsonUtils.getString(jsonElement, "ProfileId", "");
            } else if (jsonElement.getAsJsonObject().has("ProfileName")) {
                this.profileId = JsonUtils.getString(jsonElement, "ProfileName", "");
            }
            this.photoUrl = JsonUtils.getString(jsonElement, "PhotoUrl", "");
            JsonUtils.getString(jsonElement, "Location", "");
            this.followedByCurrentUser = JsonUtils.getBoolean(jsonElement, "FollowedByCurrentUser");
            // An explicit IsCurrentUser flag takes precedence. Otherwise AccountNumber, defaulting
            // to 0, is compared with the session user's id. Without either key, or when
            // getCurrentUser returns null, isCurrentUser stays false.
            if (jsonElement.getAsJsonObject().has("IsCurrentUser")) {
                this.isCurrentUser = JsonUtils.getBoolean(jsonElement, "IsCurrentUser");
            } else if (jsonElement.getAsJsonObject().has("AccountNumber") && CurrentSession.getCurrentUser() != null) {
                this.isCurrentUser = JsonUtils.getLong(jsonElement, "AccountNumber", 0L) == CurrentSession.getCurrentUser().userId;
            }
        } else {
            // These are the same reads with camelCase keys. A PascalCase payload that lacks
            // "Nickname" also lands here and is read with keys it does not contain.
            this.isProfilePrivate = JsonUtils.getBoolean(jsonElement, "isProfilePrivate");
            this.nickname = JsonUtils.getString(jsonElement, "nickname", "");
            if (jsonElement.getAsJsonObject().has("profileId")) {
                this.profileId = JsonUtils.getString(jsonElement, "profileId", "");
            } else if (jsonElement.getAsJsonObject().has("profileName")) {
                this.profileId = JsonUtils.getString(jsonElement, "profileName", "");
            }
            this.photoUrl = JsonUtils.getString(jsonElement, "photoUrl", "");
            JsonUtils.getString(jsonElement, "location", "");
            this.followedByCurrentUser = JsonUtils.getBoolean(jsonElement, "followedByCurrentUser");
            if (jsonElement.getAsJsonObject().has("isCurrentUser")) {
                this.isCurrentUser = JsonUtils.getBoolean(jsonElement, "isCurrentUser");
            } else if (jsonElement.getAsJsonObject().has("accountNumber") && CurrentSession.getCurrentUser() != null) {
                this.isCurrentUser = JsonUtils.getLong(jsonElement, "accountNumber", 0L) == CurrentSession.getCurrentUser().userId;
            }
        }
    }

    /**
     * Leaves string fields null and flags false, with cids empty.
     */
    public UserProfile() {
    }
}
