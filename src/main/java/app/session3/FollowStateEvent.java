package app.session3;

/**
 * Posted when the current user follows or unfollows a profile; views showing that profile update.
 */
public final class FollowStateEvent {
    public final String profileId;

    public FollowStateEvent(String profileId) {
        this.profileId = profileId;
    }
}
