package app.reader.client.core.navigation;

import modes.ModeParams;

/**
 * The parameters a flow mode is opened with when a screen is reached by navigation (a profile
 * link with its bookmark).
 */
public class NavigationQuery extends ModeParams {

    public static NavigationQuery forProfile(String profileId, String bookmarkId) {
        NavigationQuery query = new NavigationQuery();
        query.setProfileId(profileId);
        query.setBookmarkId(bookmarkId);
        return query;
    }
}
