package follow;

import android.view.View;

import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import java.net.URLEncoder;

import profile.FollowState;
import profile.UserProfile;

/**
 * The post author's follow button: asks the server to follow (or stop following) the author and,
 * once it agrees, redraws the button from the new state. Only an anonymous reader is sent to sign
 * in instead, since following needs an account. kind is the call site's tag.
 */
public final class FollowClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final String userId;
    public final int kind;

    public FollowClickListener(ArticleDetailsView view, String userId, int kind) {
        this.view = view;
        this.userId = userId;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (view.userSession.isAnonymous()) {
            ArticleDetailsView.requestSignIn(view);
            return;
        }
        FollowState state = view.followState;
        if (state == null || state.isSelf || state.isBlocked) {
            return;
        }
        final boolean follow = !state.isFollowing;
        ApiRequest request = new ApiRequest(view.service,
                "social/profiles/" + URLEncoder.encode(userId) + (follow ? "/follow" : "/unfollow"));
        view.lifecycleSubscriptions.add(request.post()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    UserProfile profile = new UserProfile();
                    profile.followedByCurrentUser = follow;
                    view.followState = new FollowState(profile);
                    view.updateFollowButton();
                }, timber.log.Timber::e));
    }
}
