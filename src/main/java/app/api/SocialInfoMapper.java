/*
 * Builds a UserProfile from the SocialInfo object of a JSON response. followedByCurrentUser is set
 * from JsonUtils.getBoolean with the key UserFollowers.IsFollowing; a response that is not an
 * object throws.
 */
package app.api;

import com.google.android.gms.internal.ads.JsonUtils;
import com.google.gson.JsonElement;

import profile.UserProfile;

import io.reactivex.functions.Function;

public final class SocialInfoMapper implements Function {
    @Override
    public final Object apply(Object json) {
        final JsonElement jsonElement = (JsonElement) json;
        final UserProfile userProfile = new UserProfile(jsonElement.getAsJsonObject().get("SocialInfo"));
        userProfile.followedByCurrentUser = JsonUtils.getBoolean(jsonElement, "UserFollowers.IsFollowing");
        return userProfile;
    }
}
