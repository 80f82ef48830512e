package app.api;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import mappers.SocialProfileParser;
import schedulers.Schedulers;
import single.DirectLinkRequest;
import single.ScheduledSingle;
import single.SingleMapper;
import app.utils.StringUtils;

public final class SocialProfileRequests {
    /**
     * Fetches the profile on the background scheduler, parses it, then finishes the result with
     * IssueRefreshConsumer of kind 0 for this userId.
     */
    public static SingleMapper socialProfileRequest(Service service, String userId, String networkKey) {
        // The request runs on the background scheduler, not on the caller's thread.
        ScheduledSingle userProfileSingle = new RestRequest(service, StringUtils.concat("social/profiles/", userId, "/", networkKey)).send().runOn(Schedulers.background);
        SocialProfileParser parseSocialProfileResponse = new SocialProfileParser();
        DirectLinkRequest extractedProfilePair = new DirectLinkRequest<>(userProfileSingle, parseSocialProfileResponse);
        IssueRefreshConsumer finalizeSocialProfileResponse = new IssueRefreshConsumer(0, userId);
        return new SingleMapper<>(extractedProfilePair, finalizeSocialProfileResponse);
    }
}
