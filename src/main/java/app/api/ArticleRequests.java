package app.api;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Set;

import app.di2.AppContainer;
import app.search.SearchQuery;
import io.reactivex.Single;

public final class ArticleRequests {
    /**
     * articles/GetItems for these article ids. include "text" asks for the articles' text too
     * (options bit 1); params (language ...) are passed on as they are.
     */
    public static Single<JsonElement> articleRequest(Service service, Set<String> keys, String include, Map<String, String> params) {
        ApiRequest request = new ApiRequest(service, "articles/GetItems");
        request.addParam("articles", TextUtils.join(",", keys));
        if ("text".equals(include)) {
            request.addParam("options", "1");
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                request.addParam(param.getKey(), param.getValue());
            }
        }
        return request.execute();
    }

    /**
     * One page of an article search on the current service. The query's JSON is the body; the
     * answer carries "items", and "continuationToken" and "queryTokens" when the server has them.
     */
    public static Single<JsonElement> articles(SearchQuery query, int page, int pageSize, SortOrder sortOrder) {
        Service service = AppContainer.getInstance().getAppProvider().getCurrentService();
        ApiRequest request = new ApiRequest(service, "search/articles");
        request.method = "POST";
        request.setBody(query.toString());
        request.addParam("page", String.valueOf(page));
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("sort", sortOrder.name());
        return request.execute();
    }
}
