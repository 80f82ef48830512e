package articlesapi;

import com.google.gson.JsonElement;

import io.reactivex.functions.Function;

import profile.UserProfile;

/** Reads a "social/profiles/{id}/full" response: the whole body is the profile. */
public final class ProfileResponseMapper implements Function<JsonElement, UserProfile> {
    public static final ProfileResponseMapper INSTANCE = new ProfileResponseMapper();

    @Override
    public UserProfile apply(JsonElement json) {
        return new UserProfile(json);
    }
}
