package handlers;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import io.reactivex.functions.Consumer;

import profile.FollowState;
import profile.UserProfile;

/**
 * The post author's profile, once loaded, decides the article screen's follow button. kind is
 * the call site's tag.
 */
public final class ProfileLoadedConsumer implements Consumer<UserProfile> {
    public final ArticleDetailsView view;
    public final int kind;

    public ProfileLoadedConsumer(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void accept(UserProfile profile) {
        view.followState = new FollowState(profile);
        view.updateFollowButton();
    }
}
