package api;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.common.StorageUtils;
import app.issue.parse.MyLibraryItem;
import io.reactivex.functions.Function;
import popup.PopupConfig;
import timber.log.Timber;

/**
 * Reads one issue's entry out of the server's content restrictions (an array, or an object
 * holding it under "issues") into the popup config, and keeps the entry in the restrictions
 * cache under the issue id, where the presenter looks first next time. An answer without the
 * issue gives the issue's own defaults and is not cached.
 */
public final class RestrictionsMapper implements Function<JsonElement, PopupConfig> {
    public final String issueId;
    public final MyLibraryItem issueData;
    public final Service service;

    public RestrictionsMapper(String issueId, MyLibraryItem issueData, Service service) {
        this.issueId = issueId;
        this.issueData = issueData;
        this.service = service;
    }

    @Override
    public PopupConfig apply(JsonElement response) {
        JsonObject entry = findEntry(response);
        if (entry == null) {
            return PopupConfig.fromLibraryItem(service, issueData);
        }
        File file = new File(StorageUtils.getSubDirectory("restrictions"), issueId);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(entry.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Only the cache is lost; the popup still gets this answer.
            Timber.e(e);
        }
        return PopupConfig.fromJson(entry, issueData, service);
    }

    private JsonObject findEntry(JsonElement response) {
        JsonArray items = null;
        if (response != null && response.isJsonArray()) {
            items = response.getAsJsonArray();
        } else if (response != null && response.isJsonObject() && response.getAsJsonObject().has("issues")
                && response.getAsJsonObject().get("issues").isJsonArray()) {
            items = response.getAsJsonObject().getAsJsonArray("issues");
        }
        if (items == null) {
            return null;
        }
        for (JsonElement item : items) {
            if (item.isJsonObject()) {
                JsonElement id = item.getAsJsonObject().get("issueId");
                if (id != null && !id.isJsonNull() && issueId.equals(id.getAsString())) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
