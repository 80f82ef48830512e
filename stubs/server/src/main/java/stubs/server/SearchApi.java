/*
 * Stand-in for the app's server: search, part of the app's server stand-in.
 * POST search/articles?pageSize=&pageNumber=&orderBy= with the query JSON {"query": ..} as body:
 * the store's articles whose title, subtitle or text hold every word of the query, title matches
 * first for Relevance, newest issue first for Date; one page of {"Items": [{"RegionId": id}]}.
 * A premium article the reader may not read (Store.mayRead) comes as its teaser only.
 * Each article search of a signed-in account is kept in Store.searchHistory (latest first).
 * GET search/history?type=&q=&limit=: the account's earlier queries that contain q.
 * GET search/suggestions?q=&limit=: words of article titles and publication names starting with q.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class SearchApi {

    private final Store store;

    SearchApi(Store store) {
        this.store = store;
    }

    static boolean handles(String lower) {
        return lower.equals("search/articles") || lower.equals("search/history") || lower.equals("search/suggestions");
    }

    JsonElement route(AppServer.Request r, String lower, Store.Session session) {
        switch (lower) {
            case "search/articles": return articles(r, session);
            case "search/history": return history(r, session);
            default: return suggestions(r);
        }
    }

    private JsonElement articles(AppServer.Request r, Store.Session session) {
        String query = "";
        if (r.body != null && r.body.trim().startsWith("{")) {
            JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
            query = body.has("query") ? body.get("query").getAsString().trim() : "";
        }
        List<String> words = words(query);
        List<Store.Article> found = new ArrayList<>();
        for (Store.Article article : store.articles.values()) {
            String text = (article.title + " " + article.subtitle + " " + String.join(" ", article.paragraphs)).toLowerCase(Locale.ROOT);
            if (!words.isEmpty() && words.stream().allMatch(text::contains)) {
                found.add(article);
            }
        }
        if ("Date".equalsIgnoreCase(r.param("orderBy"))) {
            found.sort(Comparator.comparing((Store.Article a) -> a.issue.date).reversed());
        } else {
            found.sort(Comparator.comparing((Store.Article a) -> !words.stream().allMatch(a.title.toLowerCase(Locale.ROOT)::contains)));
        }
        if (session != null && !query.isEmpty()) {
            List<String> history = store.searchHistory.computeIfAbsent(session.account.id, id -> new ArrayList<>());
            history.remove(query);
            history.add(0, query);
        }
        int size = Math.max(1, number(r.param("pageSize"), 20));
        int first = Math.max(0, number(r.param("pageNumber"), 0)) * size;
        JsonArray items = new JsonArray();
        for (int i = first; i < found.size() && i < first + size; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("RegionId", String.valueOf(found.get(i).id));
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("Items", items);
        answer.addProperty("TotalCount", found.size());
        // The hub's stories search reads the same page as whole articles under "items" (with their
        // issue and text), where the feed's search reads only the RegionIds above.
        JsonArray articles = new JsonArray();
        for (int i = first; i < found.size() && i < first + size; i++) {
            articles.add(article(found.get(i), session));
        }
        answer.add("items", articles);
        return answer;
    }

    // One result as the article parser reads an issue's article: title, issue (as the article answers
    // give it) and its newspaper, text whole and in blocks (a reader who may not read it gets
    // ReadingApi's teaser, and the teaser's paragraph as the text).
    private JsonObject article(Store.Article article, Store.Session session) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(article.id));
        json.addProperty("title", article.title);
        json.addProperty("subtitle", article.subtitle);
        json.addProperty("byline", article.byline);
        json.addProperty("language", article.issue.publication.language);
        json.add("issue", RestApi.issueJson(article.issue));
        JsonObject publication = new JsonObject();
        publication.addProperty("cid", article.issue.publication.cid);
        publication.addProperty("name", article.issue.publication.name);
        publication.addProperty("title", article.issue.publication.name);
        json.add("publication", publication);
        JsonArray pages = new JsonArray();
        pages.add(article.page.number);
        json.add("pages", pages);
        if (store.mayRead(session, article)) {
            json.addProperty("text", String.join("\n", article.paragraphs));
            json.add("blocks", RestApi.textBlocks(article));
        } else {
            ReadingApi.teaser(json, article);
            JsonArray teaser = json.getAsJsonArray("blocks");
            json.addProperty("text", teaser.get(teaser.size() - 1).getAsJsonObject().get("text").getAsString());
        }
        json.add("images", new JsonArray());
        return json;
    }

    private JsonElement history(AppServer.Request r, Store.Session session) {
        String q = lowered(r.param("q"));
        JsonArray items = new JsonArray();
        if (session != null) {
            for (String query : store.searchHistory.getOrDefault(session.account.id, List.of())) {
                if (items.size() < number(r.param("limit"), 10) && query.toLowerCase(Locale.ROOT).contains(q)) {
                    items.add(query);
                }
            }
        }
        return list(items);
    }

    private JsonElement suggestions(AppServer.Request r) {
        String q = lowered(r.param("q"));
        Set<String> terms = new LinkedHashSet<>();
        List<String> texts = new ArrayList<>();
        store.publications.values().forEach(p -> texts.add(p.name));
        store.articles.values().forEach(a -> texts.add(a.title));
        for (String text : texts) {
            for (String word : text.split("\\s+")) {
                if (!q.isEmpty() && word.toLowerCase(Locale.ROOT).startsWith(q)) {
                    terms.add(word);
                }
            }
        }
        JsonArray items = new JsonArray();
        terms.stream().limit(number(r.param("limit"), 10)).forEach(items::add);
        return list(items);
    }

    private static List<String> words(String query) {
        List<String> words = new ArrayList<>();
        for (String word : query.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static JsonObject list(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private static String lowered(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT).trim();
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
