/*
 * Builds a Completable that runs the gift allocation request for a campaign and then runs
 * ResultChain.updatePublication for the current app and the given user. Placeholder is an empty
 * nested class.
 */
package app.api;

import app.di2.AppContainer;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import session.CurrentSession;

public final class GiftAllocator {

    public static final class Placeholder {
    }

    public static Completable allocateGift(String campaignId, String userId) {
        // The request path is gifts/campaigns/{campaignId}/allocategift/, and the response body is
        // dropped once the Single is turned into a Completable.
        Single<com.google.gson.JsonElement> request = new com.evsanor.pressreader.android.core.net.RestRequest(CurrentSession.getService(), app.utils.StringUtils.concat("gifts/campaigns/", campaignId, "/allocategift/")).execute();
        Completable directLinkRequest = new CompletableFromSingle<>(request);
        Completable userSingle = new ResultChain().updatePublication(AppContainer.getInstance().getAppProvider().getCurrent(), userId, true);
        // CompletableAndThenCompletable subscribes to the update only after the allocation
        // completes, so a failed allocation ends the chain with its error and skips the update.
        return new CompletableAndThenCompletable(directLinkRequest, userSingle);
    }
}
