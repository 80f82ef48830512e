/*
 * Stand-in for the app's server: the catalogue command `get-titles` in the shape the app's
 * catalogue load (app.catalog.CatalogUpdateTask) reads: a `<categories>` list, then one
 * `<newspaper>` element a title with its own `<categories>` and `<countries>`. Built from the
 * Store's publications on each request, so a publication added to the Store shows up on the next
 * catalogue load; `subscribed` marks a title the asking account has auto-downloaded, and
 * `is-favorite` one it follows (its My Newspapers).
 */
package stubs.server;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

final class CatalogApi {

    private CatalogApi() {
    }

    static void titles(Store store, Store.Session session, StringBuilder out) {
        Set<String> categories = new LinkedHashSet<>();
        for (Store.Publication publication : store.publications.values()) {
            categories.add(publication.category);
        }
        out.append("<categories>");
        int order = 0;
        for (String category : categories) {
            category(out, category, order++);
        }
        out.append("</categories>");
        for (Store.Publication p : store.publications.values()) {
            // The parser lower-cases cid and parent-cid without a null check: both are always sent.
            out.append("<newspaper cid=\"").append(p.cid).append("\" title=\"").append(escape(p.name))
                    .append("\" parent-cid=\"\" slug=\"").append(p.slug)
                    .append("\" type=\"").append("Magazines".equals(p.category) ? "Magazine" : "Newspaper")
                    .append("\" countryISOCode=\"").append(p.country)
                    .append("\" language=\"").append(p.language).append("\" languageISOCode=\"").append(p.language)
                    .append("\" is-free=\"").append(p.free ? 1 : 0)
                    // Subscribed: the asking account's auto-download of the title (PublicationDetailsApi's key).
                    .append("\" subscribed=\"").append(store.autoDeliveries.contains(
                            (session == null ? "device" : String.valueOf(session.account.id)) + "/" + p.cid) ? 1 : 0)
                    .append("\" is-favorite=\"").append(session != null && session.account.myNewspapers.contains(p.cid) ? 1 : 0)
                    .append("\" reading-allowed=\"1\" is-language-supported=\"1\">");
            out.append("<categories>");
            category(out, p.category, 0);
            out.append("</categories>");
            out.append("<countries><country name=\"").append(p.country.toUpperCase(Locale.ROOT))
                    .append("\" ISOCode=\"").append(p.country).append("\"/></countries>");
            out.append("</newspaper>");
        }
    }

    private static void category(StringBuilder out, String name, int order) {
        String slug = name.toLowerCase(Locale.ROOT);
        out.append("<category name=\"").append(escape(name)).append("\" display-name=\"").append(escape(name))
                .append("\" slug=\"").append(slug).append("\" id=\"").append(slug)
                .append("\" order=\"").append(order).append("\"/>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
