/*
 * Builds a user profile from JSON: the base class reads the shared fields, then a nested
 * public-info object found in the same JSON is bound with Gson into a record of names, contact
 * details and social links.
 */
package com.evsanor.pressreader.android.core.usermodel;

import com.google.android.gms.internal.ads.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import profile.UserProfile;

public final class ExtendedUserProfile extends UserProfile {
    public PublicInfo publicInfo;

    /**
     * Runs the base constructor first, so publicInfo is the only field set here; it stays null
     * when the lookup returns no object.
     */
    public ExtendedUserProfile(JsonElement user) {
        super(user);

        JsonUtils.getString(user, "BackgroundImageSettings.ImageId", null);
        JsonObject userPublicInfo = null;
        userPublicInfo = JsonUtils.firstObject(user, "PublicInfo", "publicInfo");
        if (userPublicInfo != null) {
            // A plain Gson instance ignores @Expose, so every field below is bound, and keys
            // absent from the object leave their fields null.
            PublicInfo srcPublicProfile = new Gson().fromJson(userPublicInfo, PublicInfo.class);
            publicInfo = srcPublicProfile;
        }
    }

    public static class PublicInfo {
        @Expose
        @SerializedName("Website")
        public String website;

        @Expose
        @SerializedName("Tel")
        public String tel;

        @Expose
        @SerializedName(value = "Name", alternate = {"name"})
        public String name;

        @Expose
        @SerializedName("Email")
        public String email;

        @Expose
        @SerializedName("Company")
        public String company;

        @Expose
        @SerializedName("Twitter")
        public String twitter;

        @Expose
        @SerializedName("TwitterUserName")
        public String twitterUserName;

        @Expose
        @SerializedName("TwitterProfileLink")
        public String twitterProfileLink;

        @Expose
        @SerializedName("Facebook")
        public String facebook;

        @Expose
        @SerializedName("FacebookUserName")
        public String facebookUserName;

        @Expose
        @SerializedName("FacebookProfileLink")
        public String facebookProfileLink;

        @Expose
        @SerializedName("Google")
        public String google;

        @Expose
        @SerializedName("GoogleUserName")
        public String googleUserName;

        @Expose
        @SerializedName("GoogleProfileLink")
        public String googleProfileLink;

        @Expose
        @SerializedName("title")
        public String title;
    }
}
