package app.homefeed2;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.blocks.ContentBlockParser;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import lq.Article;
import lq.ArticleItem;

/**
 * The paged source of a feed's rows: the home feed, a category, a monitor, a collection, search
 * results. The feed adapter asks it for the next page, the article pager for more articles; each
 * source says how a page is fetched and when there is no more.
 */
public abstract class FeedDataSource {

    public final Service service;

    // Rows of every page loaded so far, in feed order.
    public final List<Article> items = new ArrayList<>();

    // Rows the adapter's block layout picked out to feature or highlight; the adapter clears them
    // before a reload.
    public final List<Article> featuredItems = new ArrayList<>();
    public final List<Article> highlightItems = new ArrayList<>();

    // Rows and related stories read from the source's cache files, and whether the last page
    // came from there rather than from the server. Dropping the cache files empties both lists.
    public final List<Article> cachedItems = new ArrayList<>();
    public final List<Article> cachedRelatedStories = new ArrayList<>();
    public boolean loadedFromCache;

    // Language articles are translated into, or null for their own language.
    public String language;

    // The flow screens name the translated language and the loaded articles this way.
    public String getTranslatedIso() {
        return language;
    }

    public void setTranslatedIso(String iso) {
        language = iso;
    }

    public List<app.issue.Article> articles() {
        return getArticles();
    }

    // The articles of the loaded rows, in feed order. The article pager keeps this very list, so
    // it must grow in place as pages load.
    private final List<app.issue.Article> articles = new ArrayList<>();

    public FeedDataSource(Service service) {
        this.service = service;
    }

    /**
     * Fetches the rows of the next page.
     */
    public abstract Observable<List<Article>> loadPage();

    /**
     * Name of the feed in requests and caches.
     */
    public abstract String getFeedName();

    /**
     * The next page, once each source has prepared its rows, added to the loaded rows.
     */
    public Observable<List<Article>> loadItems() {
        return loadPage()
                .flatMap(this::withItems)
                .doOnNext(this::onItemsLoaded);
    }

    /**
     * Lets a source prepare a page's rows before they are shown, such as fetching their images.
     */
    public Observable<List<Article>> withItems(List<Article> items) {
        return Observable.just(items);
    }

    public void onItemsLoaded(List<Article> items) {
        this.items.addAll(items);
        articles.addAll(onArticles(items));
    }

    /**
     * Gives each article put straight into articles() (a new bookmark) a row, in the same order
     * at the front, so the feed's rows and the pager's articles agree again.
     */
    public void refreshItems() {
        Set<app.issue.Article> shown = new HashSet<>(onArticles(items));
        int index = 0;
        for (app.issue.Article article : articles) {
            if (!shown.contains(article)) {
                items.add(index++, new ArticleItem(article));
            }
        }
    }

    /**
     * The articles of the next page, for the article pager. Nothing is requested once the source
     * has no more.
     */
    public Observable<List<app.issue.Article>> loadMore() {
        if (isComplete()) {
            return Observable.just(Collections.<app.issue.Article>emptyList());
        }
        return loadItems().map(this::onArticles);
    }

    /**
     * The articles of the rows that hold one; other rows (headers, ads, placeholders) carry none.
     */
    public List<app.issue.Article> onArticles(List<Article> rows) {
        List<app.issue.Article> found = new ArrayList<>();
        for (Article row : rows) {
            if (row instanceof ArticleItem && ((ArticleItem) row).article != null) {
                found.add(((ArticleItem) row).article);
            }
        }
        return found;
    }

    /**
     * The articles of every row loaded so far, whether the feed or the pager loaded it.
     */
    public List<app.issue.Article> getArticles() {
        return articles;
    }

    /**
     * Drops the article with this key, and its row, so a later page or a return to the pager
     * does not show it again.
     */
    public void removeItem(String key) {
        Iterator<Article> rows = items.iterator();
        while (rows.hasNext()) {
            Article row = rows.next();
            if (row instanceof ArticleItem && ((ArticleItem) row).article != null
                    && key.equals(((ArticleItem) row).article.getKey())) {
                rows.remove();
            }
        }
        Iterator<app.issue.Article> loaded = articles.iterator();
        while (loaded.hasNext()) {
            if (key.equals(loaded.next().getKey())) {
                loaded.remove();
            }
        }
    }

    /**
     * The reader moved to this article of the source. The source keeps no reading place of its
     * own, so nothing changes here.
     */
    public void onArticleSelected(app.issue.Article article) {
    }

    /**
     * True when every page has been loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * True when the source has no further page to give.
     */
    public boolean isComplete() {
        return isLoaded();
    }

    /**
     * The search text the rows answer, highlighted in them; only search sources have one (the
     * others answer an empty text).
     */
    public String getQuery() {
        return "";
    }

    public HashMap<String, String> createRequestParams() {
        return new RequestParams();
    }

    public HashMap<String, String> getRequestParams() {
        return createRequestParams();
    }

    /**
     * Requests the articles with these ids, with the source's request parameters. The answer holds
     * them under "Articles".
     */
    public Single<JsonElement> loadArticles(Set<String> ids, HashMap<String, String> params) {
        ApiRequest request = new ApiRequest(service, "articles/GetItems");
        request.addParam("articles", TextUtils.join(",", ids));
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.addParam(param.getKey(), param.getValue());
        }
        return request.execute().subscribeOn(Schedulers.io());
    }

    /**
     * Turns a page's blocks into rows. An article block may come without its data (type 1 with
     * no "data"); those articles are requested first and put into their blocks. A block that
     * does not parse is left out.
     */
    public Single<List<Article>> parseArticles(JsonArray blocks, HashMap<String, String> params) {
        Set<String> missingIds = new HashSet<>();
        for (JsonElement block : blocks) {
            JsonObject object = block.getAsJsonObject();
            JsonElement data = object.get("data");
            if (object.has("type") && object.get("type").getAsInt() == 1 && (data == null || data.isJsonNull())) {
                missingIds.add(object.get("id").getAsString());
            }
        }
        if (missingIds.isEmpty()) {
            return Single.fromCallable(() -> parseBlocks(blocks));
        }
        return loadArticles(missingIds, params).map(response -> {
            JsonElement loaded = response.getAsJsonObject().get("Articles");
            if (loaded != null && loaded.isJsonArray()) {
                Map<String, JsonElement> byId = new HashMap<>();
                for (JsonElement article : loaded.getAsJsonArray()) {
                    byId.put(article.getAsJsonObject().get("Id").getAsString(), article);
                }
                for (JsonElement block : blocks) {
                    JsonObject object = block.getAsJsonObject();
                    String id = object.has("id") ? object.get("id").getAsString() : null;
                    JsonElement data = object.get("data");
                    if ((data == null || data.isJsonNull()) && id != null && byId.containsKey(id)) {
                        object.add("data", byId.get(id));
                    }
                }
            }
            return parseBlocks(blocks);
        });
    }

    private List<Article> parseBlocks(JsonArray blocks) {
        List<Article> rows = new ArrayList<>(blocks.size());
        for (JsonElement block : blocks) {
            Article row = ContentBlockParser.parseBlock(block.getAsJsonObject(), false);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Keeps a page's raw blocks for reading offline; only the home feed keeps one.
     */
    public void saveToCache(JsonArray blocks, int direction, int cacheType) {
    }

    /**
     * Starts over from the first page.
     */
    public void reset() {
        items.clear();
        articles.clear();
        cachedItems.clear();
        cachedRelatedStories.clear();
        loadedFromCache = false;
        resetPaging();
    }

    /**
     * Puts the paging position back to the first page.
     */
    public void resetPaging() {
    }

    /**
     * The feed no longer shows the source; sources that listen to something stop here.
     */
    public void release() {
    }
}
