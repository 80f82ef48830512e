package app.api;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.schedulers.Schedulers;
import app.utils.StringUtils;

public final class SocialProfileRequests {
    /**
     * Fetches the profile on the background scheduler, parses it, then finishes the result with
     * IssueRefreshConsumer of kind 0 for this userId.
     */
    public static Single socialProfileRequest(Service service, String userId, String networkKey) {
        // The request runs on the background scheduler, not on the caller's thread.
        Single userProfileSingle = new RestRequest(service, StringUtils.concat("social/profiles/", userId, "/", networkKey)).execute().subscribeOn(Schedulers.io());
        SocialInfoMapper parseSocialProfileResponse = new SocialInfoMapper();
        Single extractedProfilePair = new SingleMap<>(userProfileSingle, parseSocialProfileResponse);
        IssueRefreshConsumer finalizeSocialProfileResponse = new IssueRefreshConsumer(0, userId);
        return new SingleMap<>(extractedProfilePair, finalizeSocialProfileResponse);
    }
}
