package com.reader.app.core.data;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.reader.app.core.navigation.NavigationRequest;

import app.blocks.ContentBlockParser;
import app.common.NetworkUtils;
import app.di2.AppContainer;
import app.issue.Article;
import app.issues.BaseActivity;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import lq.ArticleItem;

/**
 * The native flow's reach into content outside its lists: whether the network is there, one
 * article by id, and a link into an issue.
 */
public final class ContentUtils {

    private ContentUtils() {
    }

    public static boolean isOnline() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * The article with this id from the service, parsed as the feeds parse an article block;
     * fails when the answer does not hold it.
     */
    public static Single<Article> loadArticle(Service service, String articleId) {
        ApiRequest request = new ApiRequest(service, "articles/GetItems");
        request.addParam("articles", articleId);
        return request.execute().subscribeOn(Schedulers.io()).map(response -> {
            JsonElement articles = response.isJsonObject() ? response.getAsJsonObject().get("Articles") : null;
            if (articles != null && articles.isJsonArray()) {
                for (JsonElement data : (JsonArray) articles) {
                    JsonObject block = new JsonObject();
                    block.addProperty("type", 1);
                    block.addProperty("id", articleId);
                    block.add("data", data);
                    lq.Article row = ContentBlockParser.parseBlock(block, false);
                    if (row instanceof ArticleItem && ((ArticleItem) row).article != null) {
                        return ((ArticleItem) row).article;
                    }
                }
            }
            throw new IllegalStateException("No article " + articleId);
        });
    }

    /**
     * Opens the issue the request names (its id starts with the title's four-character cid and
     * the yyyyMMdd date) in the issue screen over the activity's router; the overlay choice is the
     * router's, which always opens the issue over what it shows.
     */
    public static void navigate(BaseActivity activity, NavigationRequest request, boolean openInOverlay) {
        String issueId = request.issueId;
        if (issueId == null || issueId.length() < 12) {
            return;
        }
        AppContainer.instance.getNavigationController()
                .openIssue(activity, issueId.substring(0, 4), null, issueId.substring(4, 12), -1);
    }
}
