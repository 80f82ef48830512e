package app.articledetails;

import androidx.lifecycle.b0_2;
import app.session3.FollowStateEvent;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import profile.UserProfile;

public final class StateChangeObserver implements b0_2 {

    public final ArticleDetailsView view;

    public StateChangeObserver(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    /**
     * Events for other profiles, or arriving while no profile is set, are ignored.
     */
    @Override
    public final void g(Object obj) {
        FollowStateEvent event = (FollowStateEvent) obj;
        ArticleDetailsView articleDetailsView = this.view;
        UserProfile userProfile = articleDetailsView.profile;
        if (userProfile != null && event.profileId.equals(userProfile.profileId)) {
            // Stored before updateFollowState, which runs after the new value is in place.
            articleDetailsView.profile.followedByCurrentUser = event.state.followed;
            articleDetailsView.updateFollowState();
        }
    }
}
