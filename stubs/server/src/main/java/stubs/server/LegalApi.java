/*
 * Stand-in for the app's server: the service's legal pages. The client configuration names them
 * in config.legalUrls (urls(), under the keys the app reads: termsOfUseUrl, privacyPolicyUrl ...),
 * each at <url>/legal/<page> on this server; GET legal/<page> answers that page as HTML, an
 * unknown page is 404. Data: Store's legal pages block.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Locale;

final class LegalApi {

    private LegalApi() {
    }

    /** config.legalUrls of the client configuration: each page's address on this server. */
    static JsonObject urls(Store store, String serverUrl) {
        JsonObject urls = new JsonObject();
        store.legalPages.forEach((page, entry) -> urls.addProperty(entry[0], serverUrl + "/legal/" + page));
        return urls;
    }

    static boolean handles(String path) {
        return path.toLowerCase(Locale.ROOT).startsWith("legal/");
    }

    static AppServer.Response handle(Store store, AppServer.Request r) {
        String page = r.path.replaceAll("/+$", "").substring("legal/".length()).toLowerCase(Locale.ROOT);
        String[] entry = store.legalPages.get(page);
        if (entry == null || !"GET".equals(r.method)) {
            return new AppServer.Response(404, "text/plain; charset=utf-8", "No legal page " + page);
        }
        String html = "<html><head><title>" + entry[1] + "</title></head><body><h1>" + entry[1] + "</h1><p>"
                + entry[2] + "</p></body></html>";
        return new AppServer.Response(200, "text/html; charset=utf-8", html);
    }
}
