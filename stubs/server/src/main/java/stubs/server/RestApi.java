/*
 * Stand-in for the app's server: the REST paths. ApiRequest sends GET/POST/DELETE to
 * <url>/<path>?..&accountId=<id> with "Authorization: Bearer <token>" (a token from a
 * universal-register answer) and reads JSON. Answers are built from the Store; POSTs and DELETEs
 * change it (settings, collections and bookmarks, comments, home-feed position, read issues,
 * profile). Errors: 401 for a missing or unknown token where one is needed, 403 for an accountId
 * that is not the token's, 404 for what the store lacks, each with its message as plain text (the
 * app shows an error's body as it reads it).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class RestApi {

    private static final DateTimeFormatter ISSUE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00'Z'", Locale.US);

    private final AppServer server;
    private final Store store;

    RestApi(AppServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** A refusal, answered with its status and its message as plain text. */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    AppServer.Response handle(AppServer.Request request) {
        try {
            if (HotSpotApi.handles(request.path)) return HotSpotApi.handle(store, request);
            if (PingApi.handles(request.path)) return PingApi.handle(store, request);
            if (AnalyticsApi.handles(request.path)) return AnalyticsApi.handle(store, request);
            if (LegalApi.handles(request.path)) return LegalApi.handle(store, request);
            if (OpinionsApi.handles(request)) return OpinionsApi.handle(store, request);

            if (DownloadsApi.handles(request.path)) return DownloadsApi.handle(server, request);
            JsonElement answer = route(request);
            return answer == null
                    ? new AppServer.Response(204, "application/json; charset=utf-8", null)
                    : new AppServer.Response(200, "application/json; charset=utf-8", answer.toString());
        } catch (Failure f) {
            return new AppServer.Response(f.status, "text/plain; charset=utf-8", f.getMessage());
        }
    }

    private JsonElement route(AppServer.Request r) {
        // Trailing slashes and case differ between callers ("Opinions/", "collections/42/").
        String path = r.path.replaceAll("/+$", "");
        String lower = path.toLowerCase(Locale.ROOT);
        String[] parts = path.split("/");
        if (ProfileCollectionsApi.handles(parts, r)) return new ProfileCollectionsApi(store, Failure::new).route(r, parts);
        switch (lower) {
            case "auth/getticket": return ticket(r);
            case "user/settings": return settings(r);
            case "user/getlatestreadissues": return latestReadIssues(r);
            case "mynewspapers/getmynewspapers": return new AccountsApi(store, Failure::new).myNewspapers(r, store.session(r.bearer));
            case "mynewspapers/addtomynewspapers": return new AccountsApi(store, Failure::new).follow(r, store.session(r.bearer), true);
            case "mynewspapers/removefrommynewspapers": return new AccountsApi(store, Failure::new).follow(r, store.session(r.bearer), false);
            case "articles/getitems": return getItems(r);
            case "articles/getarticle": return getArticle(r);
            case "collections": return collections(r);
            case "catalog/publications": return publications(r);
            case "v1/homefeed/items": return homeFeedItems(r);
            case "v1/homefeed/token": return homeFeedToken(r);
            case "opinions": return opinions(r);
            case "issueinfo/getissueinfo": return issueInfo(r);
            case "pagesmetadata": return pagesMetadata(r);
            case "contentrestrictions/issues": return contentRestrictions(r);
            case "v1/clientconfig": return clientConfig();
            case "v1/accounts/current/profile": return new AccountsApi(store, Failure::new).profile(r, jsonBody(r), session(r));
            case "v1/accounts/current/notificationsettings": return notificationSettings(r);
            case "topnewsfeed/getmonitorarticles": return monitorArticles(r);
            case "personalization/v1/tags/search": return tagSearch(r);
            case "client/route/publication/resolvebycountryandpublicationname": return resolvePublication(r);
            case "catalog/navigationpath": { JsonElement navigationPath = DeepLinkApi.navigationPath(store, r.param("pathUri")); if (navigationPath == null) throw new Failure(404, "No catalog path " + r.param("pathUri")); return navigationPath; }
            case "auth/recoverpassword": return recoverPassword(r);
            case "articlecomments/abusereport": return abuseReport(r);
            case "social/uploadcommentimage": return new CommentsApi(store, Failure::new).uploadImage(r);
            case "social/addcommentvideo": return new VideoCommentsApi(store, Failure::new).add(r, session(r));
            case "subscriptions/trial/eligibility": return trialEligibility(r);
            case "v1/accounts/current/subscriptions": return subscriptions(r);
            case "v1/accounts/current/balance": return balance(r);
            case "issues/order": return new OrdersApi(store).order(r, optionalSession(r));
            case "user/library/profile": return new OrdersApi(store).libraryProfile(optionalSession(r));
            case "issues/autodelivery": return PublicationDetailsApi.autoDelivery(store, r, optionalSession(r));
            default:
                break;
        }
        if (lower.startsWith("v1/categories/") && lower.endsWith("/feed/items")) {
            return categoryFeed(r, parts[2]);
        }
        if (SearchApi.handles(lower)) return new SearchApi(store).route(r, lower, optionalSession(r));
        if (SubscriptionsApi.handles(parts)) return new SubscriptionsApi(store, Failure::new).route(r, parts, optionalSession(r));
        if (BooksApi.handles(parts)) return new BooksApi(server, Failure::new).route(r, parts, optionalSession(r));
        if (CampaignApi.handles(parts)) return new CampaignApi(store, Failure::new).route(parts, optionalSession(r));
        if (GiftsApi.handles(parts)) return new GiftsApi(server, Failure::new).route(parts, optionalSession(r));
        if (parts.length == 2 && "collections".equalsIgnoreCase(parts[0])) {
            return collection(r, parts[1]);
        }
        if (parts.length == 3 && "collections".equalsIgnoreCase(parts[0])) {
            return removeBookmark(r, parts[1], parts[2]);
        }
        if (parts.length == 4 && "v1".equals(parts[0]) && "articles".equalsIgnoreCase(parts[1]) && "directlink".equalsIgnoreCase(parts[3])) {
            return directLink(parts[2]);
        }
        if (parts.length == 4 && "v1".equals(parts[0]) && "issues".equalsIgnoreCase(parts[1]) && "pagesets".equalsIgnoreCase(parts[3])) {
            return "POST".equals(r.method) ? sharePages(r, parts[2]) : pageSets(r, parts[2]);
        }
        if (parts.length == 4 && "v1".equals(parts[0]) && "pagesets".equalsIgnoreCase(parts[1]) && "directlink".equalsIgnoreCase(parts[3])) {
            return pageSetLink(parts[2]);
        }
        if (parts.length == 4 && "v2".equals(parts[0]) && "users".equalsIgnoreCase(parts[1]) && "full".equalsIgnoreCase(parts[3])) {
            return userProfile(r, parts[2]);
        }
        if (parts.length == 3 && "articles".equalsIgnoreCase(parts[0]) && "similars".equalsIgnoreCase(parts[2])) {
            return similars(r, parts[1]);
        }
        throw new Failure(404, "No such path: " + r.path);
    }

    /**
     * TopNewsFeed/GetMonitorArticles: a monitor's articles (those whose title names its keyword),
     * pageSize at a time from token (a position, "0" or none at the start), as
     * {"Articles": [..], "Token": next}; an empty page ends it.
     */
    private JsonElement monitorArticles(AppServer.Request r) {
        Store.Session session = optionalSession(r);
        String keyword = store.monitors.get(id(r.param("monitor")));
        if (keyword == null) {
            throw new Failure(404, "No monitor " + r.param("monitor"));
        }
        List<Store.Article> feed = store.feedOrder();
        List<Integer> matches = new ArrayList<>();
        for (int i = 0; i < feed.size(); i++) {
            if (feed.get(i).title.contains(keyword)) {
                matches.add(i);
            }
        }
        int from = Math.max(0, integer(r.param("token"), 0));
        int size = integer(r.param("pageSize"), 20);
        JsonArray articles = new JsonArray();
        for (int i = from; i < matches.size() && articles.size() < size; i++) {
            articles.add(feedBlock(feed.get(matches.get(i)), session, matches.get(i)));
        }
        JsonObject json = new JsonObject();
        json.add("Articles", articles);
        json.addProperty("Token", String.valueOf(from + articles.size()));
        return json;
    }

    /**
     * v1/categories/<id>/feed/items (also under /locales/<locale>/): the articles of the section
     * whose slug is id ("world", "front-page"), paged by limit and offset, as {"items": [..]}.
     */
    private JsonElement categoryFeed(AppServer.Request r, String category) {
        Store.Session session = optionalSession(r);
        List<Store.Article> feed = store.feedOrder();
        int offset = Math.max(0, integer(r.param("offset"), 0));
        int limit = integer(r.param("limit"), 20);
        JsonArray items = new JsonArray();
        int seen = 0;
        for (int i = 0; i < feed.size() && items.size() < limit; i++) {
            if (Store.slug(feed.get(i).page.section).equals(category) && seen++ >= offset) {
                items.add(feedBlock(feed.get(i), session, i));
            }
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        return json;
    }

    /**
     * personalization/v1/tags/search: the tags whose name contains query, the sections and the
     * publications' categories, paged by offset and limit; the fields TagSearchResultMapper reads.
     */
    private JsonElement tagSearch(AppServer.Request r) {
        String query = r.param("query") == null ? "" : r.param("query").toLowerCase(Locale.ROOT);
        List<String> tags = new ArrayList<>();
        for (Store.Article article : store.articles.values()) {
            if (!tags.contains(article.page.section)) {
                tags.add(article.page.section);
            }
        }
        for (Store.Publication publication : store.publications.values()) {
            if (!tags.contains(publication.category)) {
                tags.add(publication.category);
            }
        }
        int offset = Math.max(0, integer(r.param("offset"), 0));
        int limit = integer(r.param("limit"), 20);
        JsonArray items = new JsonArray();
        int seen = 0;
        for (int i = 0; i < tags.size() && items.size() < limit; i++) {
            String tag = tags.get(i);
            if (tag.toLowerCase(Locale.ROOT).contains(query) && seen++ >= offset) {
                JsonObject json = new JsonObject();
                json.addProperty("id", i + 1);
                json.addProperty("displayName", tag);
                json.addProperty("name", Store.slug(tag));
                json.addProperty("description", tag + " stories");
                items.add(json);
            }
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        return json;
    }

    // client/route/publication/ResolveByCountryAndPublicationName: a publication by country and slug.
    private JsonElement resolvePublication(AppServer.Request r) {
        String country = r.param("country");
        String name = r.param("publication");
        for (Store.Publication p : store.publications.values()) {
            if (p.country.equalsIgnoreCase(country) && (p.slug.equalsIgnoreCase(name) || p.cid.equalsIgnoreCase(name))) {
                JsonObject json = publicationJson(p);
                // The deep-link resolver (app/deeplink/OpenPublicationBuilder) reads the route's "CID".
                json.addProperty("CID", p.cid);
                return json;
            }
        }
        throw new Failure(404, "No publication " + name + " in " + country);
    }

    // catalog/navigationpath: where a publication (pathUri, its cid) sits: its category, then it.
    private JsonElement navigationPath(AppServer.Request r) {
        Store.Publication p = store.publications.get(r.param("pathUri") == null ? "" : r.param("pathUri").toLowerCase(Locale.ROOT));
        if (p == null) {
            throw new Failure(404, "No publication " + r.param("pathUri"));
        }
        JsonArray path = new JsonArray();
        JsonObject category = new JsonObject();
        category.addProperty("type", "Category");
        category.addProperty("id", Store.slug(p.category));
        category.addProperty("name", p.category);
        path.add(category);
        JsonObject publication = new JsonObject();
        publication.addProperty("type", "Publication");
        publication.addProperty("id", p.cid);
        publication.addProperty("name", p.name);
        path.add(publication);
        JsonObject json = new JsonObject();
        json.add("items", path);
        return json;
    }

    // auth/RecoverPassword: accepted for a known email (or user name), refused otherwise; no mail goes out.
    private JsonElement recoverPassword(AppServer.Request r) {
        JsonObject body = jsonBody(r);
        String email = string(body, "email", "Email", "userName", "UserName", "login", "logonName");
        if (email == null) {
            email = r.param("email");
        }
        if (email == null || !store.accounts.containsKey(email.toLowerCase(Locale.ROOT))) {
            throw new Failure(404, "No account for " + email);
        }
        store.passwordRecoveries.add(email);
        return null;
    }

    // articlecomments/AbuseReport: the reader reports a comment once; three reports hide it.
    private JsonElement abuseReport(AppServer.Request r) {
        Store.Account account = session(r).account;
        String commentId = string(jsonBody(r), "commentId", "CommentId");
        for (Store.Comment comment : store.comments) {
            if (String.valueOf(comment.id).equals(commentId)) {
                comment.reportedBy.add(account.id);
                JsonObject json = new JsonObject();
                json.addProperty("commentId", commentId);
                json.addProperty("reports", comment.reportedBy.size());
                return json;
            }
        }
        throw new Failure(404, "No comment " + commentId);
    }

    /**
     * subscriptions/trial/eligibility: a signed-in account offered a trial (Store.offerTrial) that
     * has not had it may start one; anonymous devices (reason 1), used trials (reason 2) and
     * accounts offered none (reason 3) may not.
     */
    // v1/accounts/current/subscriptions: the account's subscriptions in the store, each with the
    // publication it covers and whether it still runs.
    private JsonElement subscriptions(AppServer.Request r) {
        JsonArray list = new JsonArray();
        for (Store.Subscription subscription : store.subscriptionsOf(session(r).account)) {
            JsonObject json = new JsonObject();
            json.addProperty("id", subscription.id);
            json.addProperty("cid", subscription.publication.cid);
            json.addProperty("isActive", !subscription.cancelled);
            list.add(json);
        }
        return list;
    }

    // v1/accounts/current/balance: no account has paid credit in the stand-in.
    private JsonElement balance(AppServer.Request r) {
        session(r);
        JsonObject json = new JsonObject();
        json.addProperty("balance", 0);
        return json;
    }

    private JsonElement trialEligibility(AppServer.Request r) {
        Store.Account account = session(r).account;
        JsonObject json = new JsonObject();
        boolean eligible = store.trialEligible(account);
        json.addProperty("isEligible", eligible);
        json.addProperty("notEligibleReason", account.anonymous ? 1 : account.trialUsed ? 2 : eligible ? 0 : 3);
        if (eligible) {
            // The code purchase-bundle takes to start the trial of a plan with trial days.
            json.addProperty("promoCode", Store.TRIAL_PROMO_CODE);
            for (Store.Product product : store.products().values()) {
                if (product.trialDays > 0) {
                    json.addProperty("trialDuration", product.trialDays);
                    break;
                }
            }
        }
        return json;
    }

    // Sessions.

    /** The token's session; null without a token. An unknown token, or another account's accountId, is refused. */
    private Store.Session optionalSession(AppServer.Request r) {
        if (r.bearer == null || r.bearer.isEmpty()) {
            return null;
        }
        Store.Session session = store.session(r.bearer);
        if (session == null) {
            throw new Failure(401, "Invalid token");
        }
        String accountId = r.param("accountId");
        if (accountId != null && !accountId.isEmpty() && !accountId.equals(String.valueOf(session.account.id))) {
            throw new Failure(403, "The token is not for account " + accountId);
        }
        return session;
    }

    private Store.Session session(AppServer.Request r) {
        Store.Session session = optionalSession(r);
        if (session == null) {
            throw new Failure(401, "Not authorized");
        }
        return session;
    }

    private static JsonObject jsonBody(AppServer.Request r) {
        if (r.body == null || r.body.isBlank()) {
            return new JsonObject();
        }
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<>();
            AppServer.parseForm(r.body, form);
            JsonObject json = new JsonObject();
            form.forEach(json::addProperty);
            return json;
        }
        try {
            JsonElement element = JsonParser.parseString(r.body);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new Failure(400, "The body is not a JSON object");
    }

    private static String string(JsonObject json, String... names) {
        for (String name : names) {
            JsonElement element = json.get(name);
            if (element != null && element.isJsonPrimitive()) {
                return element.getAsString();
            }
        }
        return null;
    }

    private static int integer(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long id(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    // auth/GetTicket: a short-lived key for the token, kept until asked again.
    private JsonElement ticket(AppServer.Request r) {
        Store.Session session = session(r);
        String ticket = "T" + UUID.randomUUID().toString().replace("-", "");
        store.tickets.put(ticket, session.token);
        JsonObject json = new JsonObject();
        json.addProperty("Ticket", ticket);
        return json;
    }

    // user/settings: the account's settings; a POST merges the body's members into them.
    private JsonElement settings(AppServer.Request r) {
        Store.Account account = session(r).account;
        if ("POST".equals(r.method) || "PUT".equals(r.method)) {
            for (Map.Entry<String, JsonElement> entry : jsonBody(r).entrySet()) {
                account.settings.add(entry.getKey(), entry.getValue());
            }
        }
        return account.settings.deepCopy();
    }

    // user/getlatestreadissues: the issues the account opened (through IssueInfo), latest first.
    private JsonElement latestReadIssues(AppServer.Request r) {
        Store.Account account = session(r).account;
        JsonArray items = new JsonArray();
        for (long issueId : account.readIssues) {
            items.add(issueJson(store.issues.get(issueId)));
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        return json;
    }

    /**
     * articles/GetItems: articles by id (articles, comma list) and by page (pages, comma list of
     * issueId:pageNumber), in request order, as {"Articles": [..]}. options 1 adds the text;
     * comment=LatestByAll adds the latest comment by anyone; viewType=bookmarks marks the
     * token's account's bookmarks. Unknown ids are left out.
     */
    private JsonElement getItems(AppServer.Request r) {
        Store.Session session = optionalSession(r);
        boolean full = (integer(r.param("options"), 0) & 1) != 0;
        List<Store.Article> found = new ArrayList<>();
        String ids = r.param("articles");
        JsonArray posts = new JsonArray();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (store.posts.containsKey(id(id))) posts.add(ReadingApi.post(store, store.posts.get(id(id)), session));
                Store.Article article = store.articles.get(id(id));
                if (article != null && !found.contains(article)) {
                    found.add(article);
                }
            }
        }
        String pages = r.param("pages");
        if (pages != null) {
            for (String ref : pages.split(",")) {
                String[] pair = ref.split(":");
                Store.Issue issue = pair.length == 2 ? store.issues.get(id(pair[0])) : null;
                if (issue != null) {
                    for (Store.Page page : issue.pages) {
                        if (page.number == integer(pair[1], -1)) {
                            page.articles.stream().filter(a -> !found.contains(a)).forEach(found::add);
                        }
                    }
                }
            }
        }
        boolean comments = "LatestByAll".equalsIgnoreCase(r.param("comment"));
        boolean bookmarks = "bookmarks".equalsIgnoreCase(r.param("viewType"));
        JsonArray articles = posts;
        for (Store.Article article : found) {
            // language asks for the articles translated (the text view in a picked language).
            JsonObject json = TranslationApi.answer(store, article, r.param("language"), articleJson(article, full, session));
            if (comments) {
                json.add("contextMeta", contextMeta(article, session));
            }
            if (bookmarks && session != null) {
                json.add("bookmarks", bookmarkIds(session.account, article.id));
            }
            articles.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("Articles", articles);
        return json;
    }

    // articles/GetArticle: one article with its text.
    private JsonElement getArticle(AppServer.Request r) {
        String id = r.param("article") != null ? r.param("article") : r.param("articleId") != null ? r.param("articleId") : r.param("id");
        // ArticleLoader and the translation request name the article "key".
        id = id != null ? id : r.param("key");
        Store.Article article = store.articles.get(id(id));
        if (article == null && store.posts.containsKey(id(id))) return ReadingApi.post(store, store.posts.get(id(id)), optionalSession(r));
        if (article == null) {
            throw new Failure(404, "No article " + id);
        }
        return TranslationApi.answer(store, article, r.param("lng"), articleJson(article, true, optionalSession(r)));
    }

    /**
     * articles/<id>/similars: the other articles of the same section in other issues, a window
     * of them (limit, offset) under "Items", as the similar-stories feed reads them.
     */
    private JsonElement similars(AppServer.Request r, String id) {
        Store.Article article = store.articles.get(id(id));
        if (article == null) {
            throw new Failure(404, "No article " + id);
        }
        int limit = integer(r.param("limit"), 20);
        int offset = Math.max(0, integer(r.param("offset"), 0));
        JsonArray items = new JsonArray();
        int seen = 0;
        for (Store.Article other : store.feedOrder()) {
            if (other != article && other.issue != article.issue && other.page.section.equals(article.page.section)
                    && seen++ >= offset && items.size() < limit) {
                items.add(feedBlock(other, optionalSession(r), store.feedOrder().indexOf(other)));
            }
        }
        JsonObject json = new JsonObject();
        json.add("Items", items);
        return json;
    }

    /**
     * collections/: the account's collections (GET), or a new one from {"name": ..} (POST),
     * answered with the created collection.
     */
    private JsonElement collections(AppServer.Request r) {
        Store.Account account = session(r).account;
        if ("POST".equals(r.method)) {
            String name = string(jsonBody(r), "name", "Name");
            if (name == null || name.isBlank()) {
                throw new Failure(400, "A collection needs a name");
            }
            Store.Collection collection = new Store.Collection(String.valueOf(store.nextId()), name, System.currentTimeMillis());
            account.collections.add(collection);
            return collectionJson(collection);
        }
        JsonArray list = new JsonArray();
        for (Store.Collection collection : account.collections) {
            list.add(collectionJson(collection));
            if (store.channelCids.containsKey(collection.id)) list.get(list.size() - 1).getAsJsonObject().addProperty("cid", store.channelCids.get(collection.id));
        }
        JsonObject json = new JsonObject();
        json.add("collections", list);
        return json;
    }

    /**
     * collections/<id>/: GET pages the collection's bookmarks (limit, offset) as feed blocks under
     * "items", newest first; POST adds the article named by {"articleId": ..} (or the articleId
     * parameter), once; DELETE removes the collection.
     */
    private JsonElement collection(AppServer.Request r, String id) {
        Store.Session session = session(r);
        Store.Collection collection = store.collection(session.account, id);
        if (collection == null) {
            throw new Failure(404, "No collection " + id);
        }
        switch (r.method) {
            case "DELETE" -> {
                session.account.collections.remove(collection);
                return null;
            }
            case "POST", "PUT" -> {
                String articleId = r.param("articleId") != null ? r.param("articleId") : string(jsonBody(r), "articleId", "ArticleId", "id");
                Store.Article article = store.articles.get(id(articleId));
                if (article == null) {
                    throw new Failure(404, "No article " + articleId);
                }
                Store.Bookmark bookmark = null;
                for (Store.Bookmark existing : collection.items) {
                    if (existing.articleId == article.id) {
                        bookmark = existing;
                    }
                }
                if (bookmark == null) {
                    bookmark = new Store.Bookmark(String.valueOf(store.nextId()), article.id, System.currentTimeMillis());
                    collection.items.add(0, bookmark);
                }
                JsonObject json = collectionJson(collection);
                json.addProperty("bookmarkId", bookmark.id);
                return json;
            }
            default -> {
                int offset = Math.max(0, integer(r.param("offset"), 0));
                int limit = integer(r.param("limit"), Integer.MAX_VALUE);
                JsonArray items = new JsonArray();
                List<Store.Bookmark> all = collection.items;
                for (int i = offset; i < all.size() && items.size() < limit; i++) {
                    Store.Bookmark bookmark = all.get(i);
                    JsonObject block = feedBlock(store.articles.get(bookmark.articleId), session, i);
                    block.addProperty("bookmarkId", bookmark.id);
                    items.add(block);
                }
                JsonObject json = collectionJson(collection);
                json.add("items", items);
                return json;
            }
        }
    }

    // DELETE collections/<id>/<bookmarkId or articleId>: takes the bookmark out.
    private JsonElement removeBookmark(AppServer.Request r, String collectionId, String key) {
        Store.Session session = session(r);
        Store.Collection collection = store.collection(session.account, collectionId);
        if (collection == null || !"DELETE".equals(r.method)) {
            throw new Failure(404, "No collection " + collectionId);
        }
        boolean removed = collection.items.removeIf(b -> b.id.equals(key) || String.valueOf(b.articleId).equals(key));
        if (!removed) {
            throw new Failure(404, "No bookmark " + key);
        }
        return collectionJson(collection);
    }

    private static JsonObject collectionJson(Store.Collection collection) {
        JsonObject json = new JsonObject();
        json.addProperty("id", collection.id);
        json.addProperty("name", collection.name);
        json.addProperty("count", collection.items.size());
        json.addProperty("createdAt", collection.createdAt);
        return json;
    }

    private JsonArray bookmarkIds(Store.Account account, long articleId) {
        JsonArray ids = new JsonArray();
        for (Store.Collection collection : account.collections) {
            for (Store.Bookmark bookmark : collection.items) {
                if (bookmark.articleId == articleId) {
                    ids.add(collection.id);
                }
            }
        }
        return ids;
    }

    /**
     * catalog/publications: publications whose name, cid or slug contains q, ordered by orderBy
     * ("name asc", "latestIssueDate desc", else catalogue order), paged by offset and limit, as
     * {"items": [..], "totalCount": n}; the fields PublicationMapper reads.
     */
    private JsonElement publications(AppServer.Request r) {
        String q = r.param("q") == null ? "" : r.param("q").toLowerCase(Locale.ROOT).trim();
        List<Store.Publication> matches = new ArrayList<>();
        for (Store.Publication p : store.publications.values()) {
            if (q.isEmpty() || p.name.toLowerCase(Locale.ROOT).contains(q) || p.cid.contains(q) || p.slug.contains(q)) {
                matches.add(p);
            }
        }
        String orderBy = r.param("orderBy") == null ? "" : r.param("orderBy");
        if (orderBy.startsWith("name")) {
            matches.sort(Comparator.comparing(p -> p.name));
        } else if (orderBy.startsWith("latestIssueDate")) {
            matches.sort(Comparator.comparing((Store.Publication p) -> p.latest().date).reversed());
        }
        int offset = Math.max(0, integer(r.param("offset"), 0));
        int limit = integer(r.param("limit"), Integer.MAX_VALUE);
        JsonArray items = new JsonArray();
        for (int i = offset; i < matches.size() && items.size() < limit; i++) {
            items.add(publicationJson(matches.get(i)));
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        json.addProperty("totalCount", matches.size());
        return json;
    }

    private JsonObject publicationJson(Store.Publication p) {
        JsonObject json = new JsonObject();
        json.addProperty("id", p.id);
        json.addProperty("name", p.name);
        json.addProperty("cid", p.cid);
        json.addProperty("slug", p.slug);
        json.addProperty("isFree", p.free);
        json.addProperty("language", p.language);
        json.addProperty("country", p.country);
        json.addProperty("category", p.category);
        json.add("latestIssue", issueJson(p.latest()));
        return json;
    }

    /**
     * v1/homefeed/items: a window of the feed (all articles, newest issue first). token is a
     * position ("hf-<n>"): direction 1 gives what follows it, -1 what precedes it, 0 starts at
     * it; without a token the window starts at the top. injectArticleId puts that article
     * first. meta carries the window's first and last tokens.
     */
    private JsonElement homeFeedItems(AppServer.Request r) {
        Store.Session session = optionalSession(r);
        List<Store.Article> feed = store.feedOrder();
        int limit = integer(r.param("limit"), 20);
        if (limit <= 0) {
            limit = 20;
        }
        int direction = integer(r.param("direction"), 1);
        String token = r.param("token");
        int position = token != null && token.startsWith("hf-") ? integer(token.substring(3), -1) : -1;
        int from;
        int to;
        if (position < 0) {
            from = 0;
            to = Math.min(feed.size(), limit);
        } else if (direction < 0) {
            to = Math.min(position, feed.size());
            from = Math.max(0, to - limit);
        } else {
            from = Math.min(feed.size(), direction == 0 ? position : position + 1);
            to = Math.min(feed.size(), from + limit);
        }
        JsonArray items = new JsonArray();
        if (position < 0) FeedCardsApi.addCards(store, session, items);
        if (position < 0) store.posts.values().forEach(post -> items.add(postBlock(post, session)));
        String inject = r.param("injectArticleId");
        Store.Article injected = inject == null ? null : store.articles.get(id(inject));
        if (injected != null) {
            items.add(inSection(feedBlock(injected, session, feed.indexOf(injected)), injected));
        }
        for (int i = from; i < to; i++) {
            if (feed.get(i) != injected) {
                items.add(inSection(feedBlock(feed.get(i), session, i), feed.get(i)));
            }
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("firstToken", from < to ? "hf-" + from : null);
        meta.addProperty("lastToken", from < to ? "hf-" + (to - 1) : null);
        meta.addProperty("totalCount", feed.size());
        JsonObject json = new JsonObject();
        json.add("meta", meta);
        json.add("items", items);
        return json;
    }

    // v1/homefeed/token: keeps the account's feed position from {"token": ..}; answers the kept one.
    private JsonElement homeFeedToken(AppServer.Request r) {
        Store.Account account = session(r).account;
        if ("POST".equals(r.method)) {
            account.homeFeedToken = string(jsonBody(r), "token");
        }
        JsonObject json = new JsonObject();
        json.addProperty("token", account.homeFeedToken);
        return json;
    }

    /**
     * Opinions/: GET lists an article's comments (articleId), oldest first; POST (form or JSON:
     * articleId, text) adds the token's account's comment and answers it.
     */
    private JsonElement opinions(AppServer.Request r) {
        if ("POST".equals(r.method)) {
            Store.Account account = session(r).account;
            JsonObject body = jsonBody(r);
            String articleId = string(body, "articleId", "ArticleId", "linkId", "context[articleId]");
            String text = string(body, "text", "Text");
            Store.Article article = store.articles.get(id(articleId));
            if (article == null) {
                throw new Failure(404, "No article " + articleId);
            }
            if (text == null || text.isBlank()) {
                throw new Failure(400, "A comment needs text");
            }
            Store.Comment comment = new Store.Comment(store.nextId(), article.id, account.id,
                    account.nickname == null ? "Reader " + account.id : account.nickname, text.trim(), System.currentTimeMillis());
            new CommentsApi(store, Failure::new).posted(comment, body);
            store.comments.add(comment);
            return commentJson(comment, account);
        }
        Store.Session session = optionalSession(r);
        String articleId = r.param("articleId");
        JsonArray items = new JsonArray();
        for (Store.Comment comment : store.commentsOf(id(articleId))) {
            items.add(commentJson(comment, session == null ? null : session.account));
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        json.addProperty("count", items.size());
        return json;
    }

    /** IssueInfo/GetIssueInfo/: an issue with its pages; opening it counts as reading it. */
    private JsonElement issueInfo(AppServer.Request r) {
        Store.Issue issue = store.issues.get(id(r.param("issue")));
        if (issue == null) {
            throw new Failure(404, "No issue " + r.param("issue"));
        }
        Store.Session session = optionalSession(r);
        if (session != null) {
            session.account.readIssues.remove(issue.id);
            session.account.readIssues.add(0, issue.id);
        }
        JsonObject json = issueJson(issue);
        JsonArray pages = new JsonArray();
        for (Store.Page page : issue.pages) {
            pages.add(pageJson(issue, page));
        }
        json.add("Pages", pages);
        return json;
    }

    // pagesmetadata: the pages named by pagenumbers (comma list; all when empty) of an issue.
    private JsonElement pagesMetadata(AppServer.Request r) {
        Store.Issue issue = store.issues.get(id(r.param("issue")));
        if (issue == null) {
            throw new Failure(404, "No issue " + r.param("issue"));
        }
        String numbers = r.param("pagenumbers") == null ? "" : r.param("pagenumbers").replaceAll("[\\[\\] ]", "");
        List<String> wanted = numbers.isEmpty() ? List.of() : List.of(numbers.split(","));
        JsonArray pages = new JsonArray();
        for (Store.Page page : issue.pages) {
            if (wanted.isEmpty() || wanted.contains(String.valueOf(page.number))) {
                pages.add(pageJson(issue, page));
            }
        }
        return pages;
    }

    // contentRestrictions/issues: whether each issue (comma list) may be read by the caller.
    private JsonElement contentRestrictions(AppServer.Request r) {
        Store.Session session = optionalSession(r);
        JsonArray list = new JsonArray();
        String ids = r.param("issues") == null ? "" : r.param("issues");
        for (String id : ids.split(",")) {
            Store.Issue issue = store.issues.get(id(id));
            if (issue == null) {
                continue;
            }
            JsonObject json = new JsonObject();
            json.addProperty("issueId", String.valueOf(issue.id));
            // A free publication is open to all; another only to an account subscribed to it or holding the issue.
            boolean open = issue.publication.free || store.mayRead(session, issue);
            json.addProperty("isRestricted", !open);
            list.add(json);
        }
        return list;
    }

    // v1/clientconfig: the service's settings and where its images are.
    private JsonElement clientConfig() {
        JsonObject json = new JsonObject();
        JsonObject settings = new JsonObject();
        store.config.forEach(settings::addProperty);
        json.add("settings", settings);
        // Where the app reads it (ConfigMapper): config.imageServer.download.url.
        JsonObject download = new JsonObject();
        download.addProperty("url", server.url() + "/images/");
        JsonObject imageServer = new JsonObject();
        imageServer.add("download", download);
        JsonObject config = new JsonObject();
        config.add("imageServer", imageServer);
        config.add("legalUrls", LegalApi.urls(store, server.url()));
        json.add("config", config);
        json.addProperty("serviceName", Store.SERVICE_NAME);
        json.add("ui", signInUi());
        json.add("translation", TranslationApi.languages(store));
        return json;
    }

    // The client configuration's "ui": the external sign-in systems for signing in and for managing the account.
    private JsonObject signInUi() {
        JsonArray systems = new JsonArray();
        store.signInSystems.forEach((name, primary) -> {
            JsonObject system = new JsonObject();
            system.addProperty("name", name);
            system.addProperty("isPrimary", primary);
            systems.add(system);
        });
        JsonObject ui = new JsonObject();
        for (String screen : new String[] {"signIn", "manageAccount"}) {
            JsonObject entry = new JsonObject();
            entry.add("externalSystems", systems);
            ui.add(screen, entry);
        }
        return ui;
    }

    // v1/accounts/current/notificationsettings: kept with the account's settings; a POST merges.
    private JsonElement notificationSettings(AppServer.Request r) {
        Store.Account account = session(r).account;
        JsonObject kept = account.settings.has("notificationSettings") && account.settings.get("notificationSettings").isJsonObject()
                ? account.settings.getAsJsonObject("notificationSettings") : new JsonObject();
        if ("POST".equals(r.method) || "PUT".equals(r.method)) {
            for (Map.Entry<String, JsonElement> entry : jsonBody(r).entrySet()) {
                kept.add(entry.getKey(), entry.getValue());
            }
            account.settings.add("notificationSettings", kept);
        }
        return kept.deepCopy();
    }

    // v1/articles/<id>/directlink/: the article's share link on this server.
    private JsonElement directLink(String id) {
        Store.Article article = store.articles.get(id(id));
        if (article == null) {
            throw new Failure(404, "No article " + id);
        }
        JsonObject json = new JsonObject();
        json.addProperty("url", server.url() + "/articles/" + article.id);
        json.addProperty("title", article.title);
        return json;
    }

    /**
     * v1/issues/<id>/pagesets: the token's account's collections that hold articles of the issue,
     * each with those articles' pages, as {"collections": [..]}.
     */
    private JsonElement pageSets(AppServer.Request r, String issueId) {
        Store.Account account = session(r).account;
        Store.Issue issue = store.issues.get(id(issueId));
        if (issue == null) {
            throw new Failure(404, "No issue " + issueId);
        }
        JsonArray collections = new JsonArray();
        for (Store.Collection collection : account.collections) {
            JsonArray pages = new JsonArray();
            for (Store.Bookmark bookmark : collection.items) {
                Store.Article article = store.articles.get(bookmark.articleId);
                if (article.issue == issue && !pages.contains(new com.google.gson.JsonPrimitive(article.page.number))) {
                    pages.add(article.page.number);
                }
            }
            if (pages.size() > 0) {
                JsonObject json = collectionJson(collection);
                json.add("pages", pages);
                collections.add(json);
            }
        }
        JsonObject json = new JsonObject();
        json.add("collections", collections);
        return json;
    }

    /**
     * POST v1/issues/<id>/pagesets {"pages": [..]}: the token's account shares these pages of the
     * issue (its publication's cid is the id's first four characters); the new set joins the feed's
     * shared pages, and its id is its place there.
     */
    private JsonElement sharePages(AppServer.Request r, String issueId) {
        JsonArray body = jsonBody(r).getAsJsonArray("pages");
        int[] pages = new int[body.size()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = body.get(i).getAsInt();
        }
        store.feedPageSets.add(new Store.SharedPages(session(r).account.nickname, issueId.substring(0, 4), pages));
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(store.feedPageSets.size() - 1));
        return json;
    }

    // v1/pagesets/<id>/directlink/: a shared page set's link on this server.
    private JsonElement pageSetLink(String id) {
        if (id(id) < 0 || id(id) >= store.feedPageSets.size()) {
            throw new Failure(404, "No page set " + id);
        }
        JsonObject json = new JsonObject();
        json.addProperty("url", server.url() + "/pagesets/" + id);
        return json;
    }

    // v2/users/<id>/full: a reader's public profile, with counts from the store.
    private JsonElement userProfile(AppServer.Request r, String userId) {
        Store.Account account = null;
        for (Store.Account candidate : store.accounts.values()) {
            if (String.valueOf(candidate.id).equals(userId)) {
                account = candidate;
            }
        }
        if (account == null) {
            throw new Failure(404, "No user " + userId);
        }
        int comments = 0;
        for (Store.Comment comment : store.comments) {
            if (comment.accountId == account.id) {
                comments++;
            }
        }
        int bookmarks = 0;
        for (Store.Collection collection : account.collections) {
            bookmarks += collection.items.size();
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(account.id));
        json.addProperty("nickname", account.nickname);
        json.addProperty("commentsCount", comments);
        json.addProperty("bookmarksCount", bookmarks);
        json.addProperty("collectionsCount", account.collections.size());
        json.add("cids", new com.google.gson.Gson().toJsonTree(store.authorCids.getOrDefault(account.id, List.of())));
        return json;
    }

    // JSON shapes of the catalogue.

    // The article's paragraphs as the app reads its text blocks.
    static JsonArray textBlocks(Store.Article article) {
        JsonArray blocks = new JsonArray();
        for (String paragraph : article.paragraphs) {
            JsonObject block = new JsonObject();
            block.addProperty("type", "text");
            block.addProperty("text", paragraph);
            blocks.add(block);
        }
        return blocks;
    }

    static JsonObject issueJson(Store.Issue issue) {
        JsonObject json = new JsonObject();
        json.addProperty("id", issue.id);
        json.addProperty("cid", issue.publication.cid);
        json.addProperty("issueDate", ISSUE_DATE.format(issue.date));
        json.addProperty("date", ISSUE_DATE.format(issue.date));
        json.addProperty("version", issue.version);
        json.addProperty("pageCount", issue.pages.size());
        JsonObject newspaper = new JsonObject();
        newspaper.addProperty("cid", issue.publication.cid);
        newspaper.addProperty("name", issue.publication.name);
        newspaper.addProperty("title", issue.publication.name);
        newspaper.addProperty("language", issue.publication.language);
        json.add("newspaper", newspaper);
        return json;
    }

    private static JsonObject pageJson(Store.Issue issue, Store.Page page) {
        JsonObject json = new JsonObject();
        json.addProperty("PageNumber", page.number);
        json.addProperty("PageWidth", page.width);
        json.addProperty("PageHeight", page.height);
        json.addProperty("Section", page.section);
        json.addProperty("CID", issue.publication.cid);
        json.addProperty("IssueDate", issue.date.toString().replace("-", ""));
        json.addProperty("IssueVersion", issue.version);
        JsonArray articles = new JsonArray();
        for (Store.Article article : page.articles) {
            articles.add(String.valueOf(article.id));
        }
        json.add("Articles", articles);
        return json;
    }

    /** An article as Article.applyJson and the feed parsers read it; the text only when full. */
    private JsonObject articleJson(Store.Article article, boolean full, Store.Session session) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(article.id));
        json.addProperty("title", article.title);
        json.addProperty("subtitle", article.subtitle);
        json.addProperty("byline", article.byline);
        json.addProperty("language", article.issue.publication.language);
        json.addProperty("originalLanguage", article.issue.publication.language);
        json.addProperty("section", article.page.section);
        json.addProperty("url", server.url() + "/articles/" + article.id);
        JsonArray authors = new JsonArray();
        authors.add(article.byline.replaceFirst("^By ", ""));
        json.add("authors", authors);
        json.add("issue", issueJson(article.issue));
        JsonObject publication = new JsonObject();
        publication.addProperty("cid", article.issue.publication.cid);
        publication.addProperty("name", article.issue.publication.name);
        json.add("publication", publication);
        JsonArray pages = new JsonArray();
        pages.add(article.page.number);
        json.add("pages", pages);
        JsonObject comments = new JsonObject();
        comments.addProperty("count", store.commentsOf(article.id).size());
        json.add("comments", comments);
        if (full && !store.mayRead(session, article)) {
            ReadingApi.teaser(json, article);
        } else if (full) {
            // The body's paragraphs; the title goes as "title" (a title block would show again in the text).
            json.add("blocks", textBlocks(article));
            json.addProperty("text", String.join("\n", article.paragraphs));
        }
        json.add("images", new JsonArray());
        return json;
    }

    /** A published post as a home-feed article block. */
    private JsonObject postBlock(Store.Post post, Store.Session session) {
        JsonObject block = new JsonObject();
        block.addProperty("id", String.valueOf(post.articleId));
        block.addProperty("type", 1);
        block.addProperty("token", "post-" + post.articleId);
        block.add("data", ReadingApi.post(store, post, session));
        return block;
    }

    /** A home-feed block: type 1 (article) with the article under "data". */
    private JsonObject feedBlock(Store.Article article, Store.Session session, int position) {
        JsonObject block = new JsonObject();
        block.addProperty("id", String.valueOf(article.id));
        block.addProperty("type", 1);
        block.addProperty("token", "hf-" + position);
        // With its text blocks: the article pager shows a feed article as it came, without asking again.
        block.add("data", articleJson(article, true, session));
        block.add("contextMeta", contextMeta(article, session));
        return block;
    }

    // With Store.feedSections, the home-feed block names its section: the first monitor whose keyword
    // its title names (type 7, "m_<id>"), else its page's category (type 6, by slug).
    private JsonObject inSection(JsonObject block, Store.Article article) {
        if (!store.feedSections) {
            return block;
        }
        JsonObject section = new JsonObject();
        section.addProperty("type", 6);
        section.addProperty("id", Store.slug(article.page.section));
        section.addProperty("title", article.page.section);
        for (Map.Entry<Long, String> monitor : store.monitors.entrySet()) {
            if (article.title.contains(monitor.getValue())) {
                section.addProperty("type", 7);
                section.addProperty("id", "m_" + monitor.getKey());
                section.addProperty("title", monitor.getValue());
                break;
            }
        }
        List<Integer> pattern = store.sectionLayouts.get(article.page.section);
        if (pattern != null && section.get("type").getAsInt() == 6) {
            JsonObject layout = new JsonObject();
            JsonArray portrait = new JsonArray();
            pattern.forEach(portrait::add);
            layout.add("portrait", portrait);
            section.add("layout", layout);
        }
        block.add("section", section);
        return block;
    }

    // The latest comment on the article (the reader's own first), as the feed rows show it.
    private JsonObject contextMeta(Store.Article article, Store.Session session) {
        JsonObject meta = new JsonObject();
        JsonArray latest = new JsonArray();
        List<Store.Comment> all = store.commentsOf(article.id);
        Store.Comment pick = null;
        for (Store.Comment comment : all) {
            if (session != null && comment.accountId == session.account.id) {
                pick = comment;
            }
        }
        if (pick == null && !all.isEmpty()) {
            pick = all.get(all.size() - 1);
        }
        if (pick != null) {
            latest.add(commentJson(pick, session == null ? null : session.account));
        }
        meta.add("comments", latest);
        meta.addProperty("vote", 0);
        return meta;
    }

    // A comment as tq.Comment reads it.
    private static JsonObject commentJson(Store.Comment comment, Store.Account reader) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(comment.id));
        json.addProperty("linkId", String.valueOf(comment.articleId));
        json.addProperty("text", comment.text);
        json.addProperty("createdAt", comment.createdAt);
        json.addProperty("likes", 0);
        json.addProperty("dislikes", 0);
        json.addProperty("userVote", 0);
        json.addProperty("isMine", reader != null && reader.id == comment.accountId);
        JsonObject author = new JsonObject();
        author.addProperty("nickname", comment.author);
        author.addProperty("enAccountNumber", String.valueOf(comment.accountId));
        json.add("author", author);
        return json;
    }
}
