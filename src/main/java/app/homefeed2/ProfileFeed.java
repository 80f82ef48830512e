/*
 * Feed of a social profile's posts, paged by token. loadPage requests the profile's feed endpoint
 * with direction 1, the current pageToken and a page size of 20. It then switches to a computation
 * thread and hands the response to FeedMapper. withItems extends the base stream through
 * ProfileItemsMapper with the same items. The profile is fixed at construction, where the article
 * layout is also injected through the dependency component.
 */
package app.homefeed2;

import lq.Article;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import app.di2.AppContainer;
import app.di2.ComponentHolder;
import pageslider.FeedMapper;
import layout.ArticlePreviewLayoutManager;
import profile.UserProfile;
import io.reactivex.schedulers.Schedulers;
import session.CurrentSession;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public final class ProfileFeed extends BaseFeed {
    public final UserProfile profile;
    public final boolean useCache;

    public ArticlePreviewLayoutManager listing;

    public ProfileFeed(Service service, UserProfile profile) {
        super(service);
        this.profile = profile;
        // Every request from this feed allows a cached response.
        this.useCache = true;
        AppContainer.getInstance();
        ComponentHolder.component.injectArticleLayout(this);
    }

    // The older native profile flow names the profile by its id and nickname only.
    public ProfileFeed(Service service, String profileId, String nickname) {
        // The profile is built with a null second argument, and the nickname is then set on it
        // directly.
        this(service, new UserProfile(profileId, null));
        profile.nickname = nickname;
    }

    /** Whether this feed is the given profile's, so the flow on top can be kept instead of reopened. */
    public final boolean isProfile(String profileId) {
        return profileId != null && profileId.equals(profile.profileId);
    }

    @Override
    public final io.reactivex.Observable<List<Article>> loadPage() {
        String profileId = profile.profileId;
        String token = pageToken;
        // The profile id is URL-encoded so that it stays a single path segment of the endpoint.
        ApiRequest request = new ApiRequest(CurrentSession.getService(), "social/profiles/" + URLEncoder.encode(profileId) + "/feed");
        request.addParam("direction", "1");
        request.addParam("token", token);
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("bookmarkId", null);
        request.useCache = useCache;
        io.reactivex.Single source = request.execute().observeOn(Schedulers.computation());
        return source.flatMap(new FeedMapper(1, this)).toObservable();
    }

    @Override
    public final HashMap<String, String> createRequestParams() {
        // These request parameters hold only the profile id, under socialProfileId.
        return new ProfileParams(this);
    }

    @Override
    public final String getFeedName() {
        return "profile";
    }

    @Override
    public final io.reactivex.Observable<List<Article>> withItems(List<Article> items) {
        return super.withItems(items).flatMap(new ProfileItemsMapper(this, items));
    }
}
