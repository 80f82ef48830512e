package app.api;

import app.di2.AppContainer;
import completable.Article;
import completable.ConcatWrapper;
import session.CurrentSession;
import single.RequestSingle;
import single.SingleOperation;

public final class GiftAllocator {

    public static final class Placeholder {
    }

    /**
     * Pairs the gift allocation request for the campaign with a single for the given user on the
     * current app provider.
     */
    public static Article allocateGift(String campaignId, String userId) {
        RequestSingle request = new com.evsanor.pressreader.android.core.net.RestRequest(CurrentSession.getService(), android.support.v4.media.b_2.b("gifts/campaigns/", campaignId, "/allocategift/")).send();
        ConcatWrapper directLinkRequest = new ConcatWrapper<>(request);
        // The user single is built right away, independently of the allocation response.
        SingleOperation userSingle = new ResultChain().chain(AppContainer.getInstance().getAppProvider().getCurrent(), userId, true);
        return new Article(directLinkRequest, userSingle);
    }
}
