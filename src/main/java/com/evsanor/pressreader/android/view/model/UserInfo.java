package com.evsanor.pressreader.android.view.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * The signed-in account's details as the server reports them (v1/accounts/current/profile and
 * kin): who the user is, the personal info the forms edit, and the access the account has. It
 * travels to the personal-info and password screens as the "user_info" extra, and Service keeps
 * the last one fetched.
 */
public class UserInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String profileId;
    public String accountNumber;
    public String email;
    public String firstName;
    public String lastName;
    public String nickname;
    // Set when the account signs in through a social provider; such accounts have no password to change.
    public String authProvider;
    public boolean promoEmails;
    public boolean serviceEmails;
    public int accessLevel;
    private boolean locked;

    /** The values of the personal-info form, to be compared with the current ones and sent. */
    public UserInfo(String email, String firstName, String lastName, String nickname, boolean promoEmails, boolean serviceEmails) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickname = nickname;
        this.promoEmails = promoEmails;
        this.serviceEmails = serviceEmails;
    }

    /**
     * From the server's JSON; userId and email are used when the JSON lacks them. Missing text
     * fields become "" so the form's equals() comparisons never meet a null.
     */
    public UserInfo(String userId, String email, JsonObject json) {
        this.userId = text(json, "id", userId);
        this.email = text(json, "email", email);
        profileId = text(json, "profileId", userId);
        accountNumber = text(json, "accountNumber", "");
        firstName = text(json, "firstName", "");
        lastName = text(json, "lastName", "");
        nickname = text(json, "nickname", "");
        authProvider = text(json, "authProvider", null);
        promoEmails = flag(json, "promoEmails");
        serviceEmails = flag(json, "serviceEmails");
        accessLevel = json.has("accessLevel") && !json.get("accessLevel").isJsonNull() ? json.get("accessLevel").getAsInt() : 0;
        locked = flag(json, "isLocked");
        if (this.email == null) {
            this.email = "";
        }
    }

    protected UserInfo(Parcel in) {
        userId = in.readString();
        profileId = in.readString();
        accountNumber = in.readString();
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        nickname = in.readString();
        authProvider = in.readString();
        promoEmails = in.readInt() != 0;
        serviceEmails = in.readInt() != 0;
        accessLevel = in.readInt();
        locked = in.readInt() != 0;
    }

    private static String text(JsonObject json, String key, String fallback) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static boolean flag(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    public String getUserId() {
        return userId;
    }

    /** The profile the account's bookmarks and comments are kept under. */
    public String getProfile() {
        return profileId;
    }

    /** A locked account may not read with its own access; ordering falls back to other services. */
    public boolean isLocked() {
        return locked;
    }

    /** Body of v1/accounts/current/profile: the three fields of the profile group. */
    public JsonObject getProfileData() {
        JsonObject json = new JsonObject();
        json.addProperty("firstName", firstName);
        json.addProperty("lastName", lastName);
        json.addProperty("nickname", nickname);
        return json;
    }

    /** Body of v1/accounts/current/notificationsettings. */
    public JsonObject getNotificationSettingsData() {
        JsonObject json = new JsonObject();
        json.addProperty("promoEmails", promoEmails);
        json.addProperty("serviceEmails", serviceEmails);
        return json;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(profileId);
        dest.writeString(accountNumber);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(nickname);
        dest.writeString(authProvider);
        dest.writeInt(promoEmails ? 1 : 0);
        dest.writeInt(serviceEmails ? 1 : 0);
        dest.writeInt(accessLevel);
        dest.writeInt(locked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
