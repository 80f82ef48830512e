package app.api;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import app.di2.AppContainer;
import app.search.QueryHolder;
import app.search.SearchQuery;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleMap;

/**
 * Search requests of the old-style search box, on the current service. The server keeps the
 * account's earlier queries and suggests query terms; the answers are lists under "items".
 */
public final class SearchApi {

    private SearchApi() {
    }

    /** Up to limit query terms the server suggests for the typed text. */
    public static SingleMap<JsonElement, List<Suggestion>> searchSuggestions(int limit, String query) {
        ApiRequest request = new ApiRequest(currentService(), "search/suggestions");
        request.addParam("q", query);
        request.addParam("limit", String.valueOf(limit));
        return new SingleMap<>(request.execute(), response -> {
            ArrayList<Suggestion> suggestions = new ArrayList<>();
            for (String text : items(response)) {
                suggestions.add(new Suggestion(text));
            }
            return suggestions;
        });
    }

    /**
     * Up to limit earlier queries of the account that match the typed text; kind names the list
     * the server keeps them in.
     */
    public static Single<List<QueryHolder>> search(int kind, int limit, String query) {
        ApiRequest request = new ApiRequest(currentService(), "search/history");
        request.addParam("type", String.valueOf(kind));
        request.addParam("q", query);
        request.addParam("limit", String.valueOf(limit));
        return request.execute().map(response -> {
            List<QueryHolder> queries = new ArrayList<>();
            for (String text : items(response)) {
                queries.add(new QueryHolder(text));
            }
            return queries;
        });
    }

    /** Up to limit catalogue entries of the current service whose publications match the text. */
    public static Single<List<CatalogEntry>> search(int limit, String query) {
        ApiRequest request = new ApiRequest(currentService(), "catalog/publications");
        request.addParam("q", query);
        request.addParam("limit", String.valueOf(limit));
        return request.execute().map(new CatalogMapper());
    }

    /**
     * One page of articles matching the query, sorted as asked; the query's own fields (text and
     * filters) go as the POST body, paging and sort in the URL. Sent when the caller executes it.
     */
    public static ApiRequest searchArticles(SearchQuery query, int pageSize, int page, SortOrder sort) {
        ApiRequest request = new ApiRequest(currentService(), "search/articles");
        request.addParam("pageSize", String.valueOf(pageSize));
        request.addParam("pageNumber", String.valueOf(page));
        request.addParam("orderBy", sort.name());
        request.setBody(query.toString());
        request.method = "POST";
        return request;
    }

    private static Service currentService() {
        return AppContainer.getInstance().getAppProvider().getCurrentService();
    }

    // The strings under "items"; an answer of another shape gives none.
    private static List<String> items(JsonElement response) {
        ArrayList<String> texts = new ArrayList<>();
        if (response.isJsonObject() && response.getAsJsonObject().has("items")
                && response.getAsJsonObject().get("items").isJsonArray()) {
            for (JsonElement item : response.getAsJsonObject().getAsJsonArray("items")) {
                if (item.isJsonPrimitive()) {
                    texts.add(item.getAsString());
                }
            }
        }
        return texts;
    }

    /** One suggested query term, shown as a recommendation row and set as the query on click. */
    public static final class Suggestion {
        public final String text;

        public Suggestion(String text) {
            this.text = text;
        }
    }
}
