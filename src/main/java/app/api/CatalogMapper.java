package app.api;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.di2.AppContainer;
import io.reactivex.functions.Function;

/**
 * Maps a catalog/publications answer to the catalogue entries of its items, in answer order. An
 * item whose cid the local catalogue does not hold is left out; an answer without an items array
 * gives an empty list.
 */
public final class CatalogMapper implements Function<JsonElement, List<CatalogEntry>> {
    @Override
    public List<CatalogEntry> apply(JsonElement response) {
        ArrayList<CatalogEntry> entries = new ArrayList<>();
        if (!response.isJsonObject()) {
            return entries;
        }
        JsonObject json = response.getAsJsonObject();
        if (!json.has("items") || !json.get("items").isJsonArray()) {
            return entries;
        }
        for (JsonElement item : json.getAsJsonArray("items")) {
            if (!item.isJsonObject() || !item.getAsJsonObject().has("cid")) {
                continue;
            }
            // The current service's catalogue answers the search, so it is looked up there.
            CatalogEntry entry = AppContainer.getInstance().getAccountProvider()
                    .findCatalogEntry(null, item.getAsJsonObject().get("cid").getAsString());
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }
}
