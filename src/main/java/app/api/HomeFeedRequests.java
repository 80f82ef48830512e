/*
 * Static builders for the home feed REST calls: one reads feed items, one posts a token, and
 * loadPreloadCache fetches the preload response and keeps it in ResponseCache for 15 minutes.
 * loadPreloadCache blocks the calling thread on its request, while the other two return Rx types.
 */
package app.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import logging.Logger2;
import session.CurrentSession;
import io.reactivex.Single;
import io.reactivex.internal.operators.completable.CompletableFromSingle;

import java.util.Date;

public final class HomeFeedRequests {

    /**
     * Guards the cache check and the fetch together, so two threads asking for preload at once
     * send one request, and the second finds the first thread's result in the cache unless it
     * forces a reload.
     */
    public static final Object cacheLock = new Object();

    public static Single<JsonElement> homeFeedItemsRequest(String token, int direction, String injectArticleId, boolean include, int limit) {
        RestRequest request = new RestRequest(CurrentSession.getService(), "v1/homefeed/items");
        request.addParam("direction", String.valueOf(direction));
        request.addParam("token", token);
        request.addParam("limit", String.valueOf(limit));
        request.addParam("include", Boolean.toString(include));
        // Skips the parameter when the id is null or the literal text "null", so a stringified
        // null never reaches the query.
        if (!(injectArticleId == null || injectArticleId.equals("null"))) {
            request.uriBuilder.appendQueryParameter("injectArticleId", injectArticleId);
        }
        request.addParam("articleFields", Integer.toString(3439));
        return request.get();
    }

    public static JsonElement loadPreloadCache(Service service, boolean forceReload) {
        JsonElement result = null;
        String cacheKey;
        // A null or disabled service returns null without sending a request.
        if (service != null && !service.disabled){
            RestRequest request = new RestRequest(service, "preload");
             // The key is the URL, plus the body's hash when a body is set, so requests with
             // different bodies get separate cache entries.
             if (request.body == null) {
                cacheKey = request.getUrl();
            } else {
                cacheKey = request.getUrl() + request.body.hashCode();
            }
            if (cacheKey != null) {
                synchronized (cacheLock) {
                    // forceReload skips only the read; a fresh result still replaces the cached
                    // entry below.
                    if (!forceReload) {
                        result = (JsonElement) ResponseCache.INSTANCE.get(cacheKey);
                    }
                    if (result == null) {
                        // A failed fetch is logged and swallowed: result stays null, nothing is
                        // cached, and the caller gets null.
                        try {
                            result = (JsonElement) request.get().blockingGet();
                        } catch (Throwable exception) {
                            Logger2.log(exception);
                        }
                        if (result != null) {
                            ResponseCache cacheManager = ResponseCache.INSTANCE;
                            long currentTime = new Date().getTime();
                            // 15 minutes
                            long cacheDuration = 900000L;
                            // The entry expires at the current time plus 900000 ms; a result
                            // fetched at time t ms stays valid until t + 900000.
                            cacheManager.put(cacheKey, currentTime + cacheDuration, result);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sends {"token": token} as the body and turns the response into a Completable that only
     * reports completion or failure.
     */
    public static CompletableFromSingle<JsonElement> homeFeedTokenRequest(String token) {
        JsonObject root = new JsonObject();
        root.addProperty("token", token);
        RestRequest request = new RestRequest(CurrentSession.getService(), "v1/homefeed/token");
        request.body = root.toString();
        return new CompletableFromSingle<>(request.post());
    }
}
