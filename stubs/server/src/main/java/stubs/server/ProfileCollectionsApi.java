/*
 * Stand-in for the app's server: a reader's public profile and that reader's collections (REST),
 * as the collection screen reads them for its menu. social/profiles/<id>/full answers
 * {"profileId", "nickname"} of the account with that id; GET collections/?profileId=<id> answers
 * that account's collections as an array of {"id", "name", "count"}. An unknown profile is 404.
 * Data: Store's accounts (registered and device ones) and their collections.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

final class ProfileCollectionsApi {

    private final Store store;
    // RestApi's own refusal, so its handler answers it with status and its message as plain text.
    private final BiFunction<Integer, String, RuntimeException> failure;

    ProfileCollectionsApi(Store store, BiFunction<Integer, String, RuntimeException> failure) {
        this.store = store;
        this.failure = failure;
    }

    static boolean handles(String[] parts, AppServer.Request r) {
        boolean profile = parts.length == 4 && "social".equalsIgnoreCase(parts[0])
                && "profiles".equalsIgnoreCase(parts[1]) && "full".equalsIgnoreCase(parts[3]);
        // The account's own list (no profileId) stays RestApi's collections/.
        boolean collections = parts.length == 1 && "collections".equalsIgnoreCase(parts[0])
                && "GET".equals(r.method) && r.param("profileId") != null;
        return profile || collections;
    }

    JsonElement route(AppServer.Request r, String[] parts) {
        if (parts.length == 4) {
            Store.Account account = account(parts[2]);
            JsonObject json = new JsonObject();
            json.addProperty("profileId", String.valueOf(account.id));
            json.addProperty("nickname", account.nickname != null ? account.nickname : "");
            return json;
        }
        JsonArray list = new JsonArray();
        for (Store.Collection collection : account(r.param("profileId")).collections) {
            JsonObject json = new JsonObject();
            json.addProperty("id", collection.id);
            json.addProperty("name", collection.name);
            json.addProperty("count", collection.items.size());
            list.add(json);
        }
        return list;
    }

    private Store.Account account(String profileId) {
        List<Store.Account> all = new ArrayList<>(store.accounts.values());
        all.addAll(store.deviceAccounts.values());
        for (Store.Account account : all) {
            if (String.valueOf(account.id).equals(profileId)) {
                return account;
            }
        }
        throw failure.apply(404, "No profile " + profileId);
    }
}
