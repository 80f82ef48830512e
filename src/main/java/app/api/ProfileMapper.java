/*
 * Maps one JSON element to a CustomProfile through CustomProfile.Factory.fromJson, passing the
 * element unchanged.
 */
package app.api;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile;

import io.reactivex.functions.Function;

public final class ProfileMapper implements Function {
    @Override
    public final Object apply(Object json) {
        return CustomProfile.Factory.fromJson((JsonElement) json);
    }
}
