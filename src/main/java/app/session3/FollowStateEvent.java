package app.session3;

/**
 * Posted when the current user follows or unfollows a profile; views showing that profile update.
 */
public final class FollowStateEvent {
    public final String profileId;
    // Whether the current user follows the profile after the change, as the server answered.
    public final State state;

    public static final class State {
        public final boolean followed;

        public State(boolean followed) {
            this.followed = followed;
        }
    }

    public FollowStateEvent(String profileId, boolean followed) {
        this.profileId = profileId;
        this.state = new State(followed);
    }
}
