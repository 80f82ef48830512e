package app.api;

import app.common.SubscriptionState;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

/**
 * Asks the server for the user's profile (get-user-profile) and reads the subscription state off
 * its account-status element. Blocking: callers run it off the main thread.
 */
public final class ProfileFetcher {
    private ProfileFetcher() {
    }

    /** The user's library profile: the external (library card) account it is linked to, if any. */
    public static final class Profile {
        public String externalId;
    }

    /** Reads a library profile object (as ProfileParser hands it on) into a Profile. */
    public static final class ProfileMapper implements Function<JsonObject, Profile> {
        @Override
        public Profile apply(JsonObject json) {
            Profile profile = new Profile();
            JsonElement id = json.get("externalId");
            profile.externalId = id == null || id.isJsonNull() ? null : id.getAsString();
            return profile;
        }
    }

    /**
     * The state comes only from the server's answer: without a service, or when the request fails,
     * this throws instead of handing back a state that could pass a subscription check.
     */
    public static SubscriptionState fetch(Service service) {
        if (service == null) {
            throw new IllegalArgumentException("Service is null");
        }
        SubscriptionState state = new SubscriptionState();
        ApiRequest request = new ApiRequest("get-user-profile", false);
        request.root.getChild("account-status").setStartElementListener(new SubscriptionXmlListener(state));
        // execute rethrows network and server errors, so a failed fetch never returns the
        // empty state above.
        request.execute(service, null);
        return state;
    }
}
