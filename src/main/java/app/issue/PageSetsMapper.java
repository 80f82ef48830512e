package app.issue;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.catalog.IssueSource;
import io.reactivex.functions.Function;

/**
 * Maps the answer of v1/issues/{id}/pagesets to the issue's page sets. Kind 0 is the only kind
 * its caller uses.
 */
public final class PageSetsMapper implements Function<JsonElement, List<IssueSource>> {
    public final int kind;
    public final Service service;

    public PageSetsMapper(int kind, Service service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public List<IssueSource> apply(JsonElement response) {
        // The sets come as a bare array, or under "PageSets" / "Items" / "Collections" (the
        // account's collections holding pages of the issue).
        JsonArray sets = response.isJsonArray() ? response.getAsJsonArray() : array(response.getAsJsonObject(), "PageSets", "Items", "Collections");
        List<IssueSource> result = new ArrayList<>();
        if (sets == null) {
            return result;
        }
        for (JsonElement element : sets) {
            JsonObject set = element.getAsJsonObject();
            IssueInfo info = new IssueInfo();
            info.id = string(set, "Id");
            info.bookmarkId = info.id;
            info.pages = new ArrayList<>();
            info.pageNumbers = new LinkedHashSet<>();
            JsonArray pages = array(set, "Pages", "PageNumbers");
            if (pages != null) {
                for (JsonElement page : pages) {
                    // A page is either its number or an object with a PageNumber.
                    int number = page.isJsonPrimitive() ? page.getAsInt() : page.getAsJsonObject().get(key(page.getAsJsonObject(), "PageNumber")).getAsInt();
                    info.pages.add(new PageInfo(number));
                    info.pageNumbers.add(number);
                }
            }
            result.add(new IssueSource(info, service));
        }
        return result;
    }

    // Server JSON comes in PascalCase or camelCase.
    private static String key(JsonObject json, String name) {
        if (json.has(name)) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static String string(JsonObject json, String name) {
        JsonElement element = json.get(key(json, name));
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonArray array(JsonObject json, String... names) {
        for (String name : names) {
            JsonElement element = json.get(key(json, name));
            if (element != null && element.isJsonArray()) {
                return element.getAsJsonArray();
            }
        }
        return null;
    }
}
