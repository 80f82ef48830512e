package articlesapi;

import com.google.gson.JsonElement;

import io.reactivex.functions.Function;

import profile.UserProfile;

/**
 * Reads a "v2/users/{id}/full" response: the whole body is the profile, in the camelCase keys
 * UserProfile also reads.
 */
public final class UserResponseMapper implements Function<JsonElement, UserProfile> {
    public static final UserResponseMapper INSTANCE = new UserResponseMapper();

    @Override
    public UserProfile apply(JsonElement json) {
        UserProfile profile = new UserProfile(json);
        // The publications whose plans open the author's paid posts.
        JsonElement cids = json.getAsJsonObject().get("cids");
        if (cids != null && cids.isJsonArray()) {
            for (JsonElement cid : cids.getAsJsonArray()) {
                profile.cids.add(cid.getAsString());
            }
        }
        return profile;
    }
}
