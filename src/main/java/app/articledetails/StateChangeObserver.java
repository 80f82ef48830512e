package app.articledetails;

import androidx.lifecycle.Observer;
import app.session3.FollowStateEvent;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import profile.UserProfile;

/**
 * LiveData observer of follow state events. It updates the displayed profile's follow flag only
 * when an event is for that profile.
 */
public final class StateChangeObserver implements Observer {

    public final ArticleDetailsView view;

    public StateChangeObserver(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onChanged(Object obj) {
        FollowStateEvent event = (FollowStateEvent) obj;
        ArticleDetailsView articleDetailsView = this.view;
        UserProfile userProfile = articleDetailsView.profile;
        // With no profile loaded, the event is ignored. An event for a different profile id
        // likewise leaves the flag and the UI unchanged.
        if (userProfile != null && event.profileId.equals(userProfile.profileId)) {
            articleDetailsView.profile.followedByCurrentUser = event.state.followed;
            // The follow UI is refreshed only after the flag has been written.
            articleDetailsView.updateFollowState();
        }
    }
}
