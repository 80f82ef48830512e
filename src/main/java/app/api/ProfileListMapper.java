/*
 * Maps a JSON array to a list of CustomProfile objects, one per element in order; a value that is
 * not an array yields an empty list instead of an error.
 */
package app.api;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile;

import java.util.ArrayList;

import io.reactivex.functions.Function;

public final class ProfileListMapper implements Function {
    @Override
    public final Object apply(Object json) {
        final JsonElement jsonElement = (JsonElement) json;
        ArrayList profiles = new ArrayList<>();
        if (jsonElement.isJsonArray()) {
            for (final JsonElement jsonElement2 : jsonElement.getAsJsonArray()) {
                profiles.add(CustomProfile.Factory.fromJson(jsonElement2));
            }
        }
        return profiles;
    }
}
