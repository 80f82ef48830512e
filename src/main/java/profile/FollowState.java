package profile;

/**
 * Whether the reader can follow a post's author and already does; the article screen shows its
 * follow button from it.
 */
public final class FollowState {
    public final boolean isSelf;
    // A private profile cannot be followed, so the button is hidden as for a blocked author.
    public final boolean isBlocked;
    public final boolean isFollowing;

    public FollowState(UserProfile profile) {
        this.isSelf = profile.isCurrentUser;
        this.isBlocked = profile.isProfilePrivate;
        this.isFollowing = profile.followedByCurrentUser;
    }
}
