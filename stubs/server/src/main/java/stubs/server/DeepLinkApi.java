/*
 * Stand-in for the app's server: catalog/navigationpath, the route app/deeplink/DeepLinkResolver
 * asks when a web address "/catalog/<pathUri>" becomes a deep link. The answer is the path to
 * pathUri in the Store's catalog as the app's CatalogParamsBuilder reads it: an array of
 * {"itemType", "root": {"name"}, "item": {..}}, the category first, then the publication when
 * pathUri is a publication's cid. Null when the Store has neither (RestApi answers 404).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

final class DeepLinkApi {

    private DeepLinkApi() {
    }

    static JsonArray navigationPath(Store store, String pathUri) {
        String key = pathUri == null ? "" : pathUri.toLowerCase(Locale.ROOT);
        JsonArray path = new JsonArray();
        Store.Publication publication = store.publications.get(key);
        String category = publication != null ? publication.category : null;
        if (category == null) {
            for (Store.Publication p : store.publications.values()) {
                if (Store.slug(p.category).equals(key)) {
                    category = p.category;
                }
            }
        }
        if (category == null) {
            return null;
        }
        JsonObject categoryItem = new JsonObject();
        categoryItem.addProperty("name", category);
        path.add(element("Category", "BaseContentCatalog", categoryItem));
        if (publication != null) {
            JsonObject publicationItem = new JsonObject();
            publicationItem.addProperty("cid", publication.cid);
            publicationItem.addProperty("name", publication.name);
            path.add(element("Publication", "BaseContentCatalog", publicationItem));
        }
        return path;
    }

    private static JsonObject element(String itemType, String root, JsonObject item) {
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("name", root);
        JsonObject element = new JsonObject();
        element.addProperty("itemType", itemType);
        element.add("root", rootJson);
        element.add("item", item);
        return element;
    }
}
