package profile;

import com.google.android.gms.internal.ads.m5_2;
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
     * The nickname starts out equal to the profile id.
     */
    public UserProfile(String profileId, String photoUrl) {
        this.profileId = profileId;
        this.nickname = profileId;
        this.photoUrl = photoUrl;
    }

    /**
     * Keys are PascalCase when "Nickname" is present and camelCase otherwise; the two branches
     * must stay in step.
     */
    public UserProfile(JsonElement jsonElement) {
        this();
        if (jsonElement.getAsJsonObject().has("Nickname")) {
            this.isProfilePrivate = m5_2.d(jsonElement, "IsProfilePrivate");
            this.nickname = m5_2.j(jsonElement, "Nickname", "");
            // "ProfileId" wins over "ProfileName"; if neither is present, profileId stays null.
            if (jsonElement.getAsJsonObject().has("ProfileId")) {
                this.profileId = m5_2.j(jsonElement, "ProfileId", "");
            } else if (jsonElement.getAsJsonObject().has("ProfileName")) {
                this.profileId = m5_2.j(jsonElement, "ProfileName", "");
            }
            this.photoUrl = m5_2.j(jsonElement, "PhotoUrl", "");
            m5_2.j(jsonElement, "Location", "");
            this.followedByCurrentUser = m5_2.d(jsonElement, "FollowedByCurrentUser");
            // An explicit "IsCurrentUser" wins. Otherwise it compares the account number only when
            // a user is signed in, and stays false when nobody is.
            if (jsonElement.getAsJsonObject().has("IsCurrentUser")) {
                this.isCurrentUser = m5_2.d(jsonElement, "IsCurrentUser");
            } else if (jsonElement.getAsJsonObject().has("AccountNumber") && CurrentSession.getCurrentUser() != null) {
                this.isCurrentUser = m5_2.i(jsonElement, "AccountNumber", 0L) == CurrentSession.getCurrentUser().userId;
            }
        } else {
            this.isProfilePrivate = m5_2.d(jsonElement, "isProfilePrivate");
            this.nickname = m5_2.j(jsonElement, "nickname", "");
            // Same precedence as the PascalCase branch: "profileId" first, then "profileName".
            if (jsonElement.getAsJsonObject().has("profileId")) {
                this.profileId = m5_2.j(jsonElement, "profileId", "");
            } else if (jsonElement.getAsJsonObject().has("profileName")) {
                this.profileId = m5_2.j(jsonElement, "profileName", "");
            }
            this.photoUrl = m5_2.j(jsonElement, "photoUrl", "");
            m5_2.j(jsonElement, "location", "");
            this.followedByCurrentUser = m5_2.d(jsonElement, "followedByCurrentUser");
            // Same rule as above: the explicit flag wins, then the account number check when
            // signed in.
            if (jsonElement.getAsJsonObject().has("isCurrentUser")) {
                this.isCurrentUser = m5_2.d(jsonElement, "isCurrentUser");
            } else if (jsonElement.getAsJsonObject().has("accountNumber") && CurrentSession.getCurrentUser() != null) {
                this.isCurrentUser = m5_2.i(jsonElement, "accountNumber", 0L) == CurrentSession.getCurrentUser().userId;
            }
        }
    }

    public UserProfile() {
    }
}
