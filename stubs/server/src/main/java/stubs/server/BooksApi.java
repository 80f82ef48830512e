/*
 * Stand-in for the books server (the app's LoginSettings.BOOKS address, <url>/booksapi/): the
 * e-book catalogue and the licences accounts hold, as REST/JSON. GET books?page&text&fetchKind
 * pages the catalogue ({"data": [..], "pagination": {"total", "next"}}; page is the number of books
 * asked for, at most PAGE_SIZE are sent, and next goes on from an offset); books/<id> and books/list
 * look books up; purchases/books/<id>/access says whether the token's account may read a book
 * (a free one, or one it holds a licence for); purchases/products offers nothing for sale and
 * purchases/checkout is refused (402): the stand-in sells nothing; purchases/books/<id>/renew
 * renews a readable book's loan, else asks for a purchase; purchases/licenses lists the account's
 * licences (by book id); licenses/content/<contentId> issues a reading licence for a readable
 * book's content (403 otherwise); mylibrary/books lists and removes the account's books.
 * No token is 401. Data: Store's books block.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;

final class BooksApi {

    private static final int PAGE_SIZE = 3;

    private final AppServer server;
    private final Store store;
    private final BiFunction<Integer, String, RuntimeException> failure;

    BooksApi(AppServer server, BiFunction<Integer, String, RuntimeException> failure) {
        this.server = server;
        this.store = server.store;
        this.failure = failure;
    }

    /** True for the paths under "booksapi/". */
    static boolean handles(String[] parts) {
        return parts.length >= 2 && "booksapi".equalsIgnoreCase(parts[0]);
    }

    JsonElement route(AppServer.Request r, String[] parts, Store.Session session) {
        if (session == null) {
            throw failure.apply(401, "Not authorized");
        }
        String path = String.join("/", java.util.Arrays.copyOfRange(parts, 1, parts.length)).toLowerCase(Locale.ROOT);
        Store.Account account = session.account;
        if (path.equals("books")) return page(r);
        if (path.equals("books/list")) return list(store.books.values());
        if (parts.length == 3 && path.startsWith("books/")) return json(book(parts[2]));
        if (path.equals("purchases/products")) return new JsonArray();
        if (path.equals("purchases/checkout")) throw failure.apply(402, "Payment required");
        if (path.equals("purchases/licenses")) return licences(account);
        if (parts.length == 5 && path.startsWith("purchases/books/") && path.endsWith("/access")) {
            JsonObject json = new JsonObject();
            json.addProperty("hasAccess", store.mayRead(account, book(parts[3])));
            return json;
        }
        if (parts.length == 5 && path.startsWith("purchases/books/") && path.endsWith("/renew")) {
            JsonObject json = new JsonObject();
            json.addProperty("state", store.mayRead(account, book(parts[3])) ? "RENEWED" : "PURCHASE_REQUIRED");
            return json;
        }
        if (parts.length == 4 && path.startsWith("licenses/content/")) return contentLicence(account, parts[3]);
        if (path.equals("mylibrary/books")) return list(store.booksOf(account));
        if (parts.length == 4 && path.startsWith("mylibrary/books/") && "DELETE".equals(r.method)) {
            store.bookLicences.getOrDefault(account.id, new ArrayList<>()).remove(parts[3]);
            return null;
        }
        throw failure.apply(404, "No such path: " + r.path);
    }

    // The catalogue, filtered by text (in title or author) and fetchKind, page books (at most
    // PAGE_SIZE; 0 sends only the total) from offset.
    private JsonObject page(AppServer.Request r) {
        String text = r.param("text") == null ? "" : r.param("text").toLowerCase(Locale.ROOT);
        String kind = r.param("fetchKind");
        List<Store.Book> matching = new ArrayList<>();
        for (Store.Book book : store.books.values()) {
            boolean textMatches = text.isEmpty() || book.title.toLowerCase(Locale.ROOT).contains(text)
                    || book.author.toLowerCase(Locale.ROOT).contains(text);
            if (textMatches && (kind == null || kind.equals(book.fetchKind))) {
                matching.add(book);
            }
        }
        int size = Math.min(PAGE_SIZE, parse(r.param("page"), PAGE_SIZE));
        int from = Math.min(matching.size(), parse(r.param("offset"), 0));
        int to = Math.min(matching.size(), from + size);
        JsonObject json = new JsonObject();
        json.add("data", list(matching.subList(from, to)));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", matching.size());
        if (to < matching.size()) {
            pagination.addProperty("next", server.url() + "/booksapi/books?page=" + size + "&offset=" + to
                    + (text.isEmpty() ? "" : "&text=" + text) + (kind == null ? "" : "&fetchKind=" + kind));
        }
        json.add("pagination", pagination);
        return json;
    }

    private JsonArray licences(Store.Account account) {
        JsonArray items = new JsonArray();
        for (Store.Book book : store.booksOf(account)) {
            JsonObject licence = new JsonObject();
            licence.addProperty("id", book.id);
            items.add(licence);
        }
        return items;
    }

    private JsonObject contentLicence(Store.Account account, String contentId) {
        for (Store.Book book : store.books.values()) {
            if (book.contentId.equals(contentId) && store.mayRead(account, book)) {
                JsonObject licence = new JsonObject();
                licence.addProperty("id", store.issueBookLicence(account, book));
                return licence;
            }
        }
        throw failure.apply(403, "No licence for content " + contentId);
    }

    private Store.Book book(String id) {
        Store.Book book = store.books.get(id);
        if (book == null) {
            throw failure.apply(404, "No book " + id);
        }
        return book;
    }

    private static JsonArray list(Iterable<Store.Book> books) {
        JsonArray items = new JsonArray();
        books.forEach(book -> items.add(json(book)));
        return items;
    }

    private static JsonObject json(Store.Book book) {
        JsonObject json = new JsonObject();
        json.addProperty("id", book.id);
        json.addProperty("cid", book.cid);
        json.addProperty("prn", book.prn);
        json.addProperty("title", book.title);
        json.addProperty("authorName", book.author);
        JsonObject content = new JsonObject();
        content.addProperty("contentId", book.contentId);
        json.add("content", content);
        return json;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
