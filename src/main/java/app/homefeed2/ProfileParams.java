/*
 * Request parameters that name a profile feed's profile by its socialProfileId.
 */
package app.homefeed2;

import java.util.HashMap;

public final class ProfileParams extends HashMap<String, String> {
    public ProfileParams(ProfileFeed feed) {
        put("socialProfileId", feed.profile.profileId);
    }
}
