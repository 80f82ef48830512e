/*
 * Stand-in for the app's server: the signed-in account's own profile (REST
 * v1/accounts/current/profile) and its "My Newspapers" (mynewspapers/GetMyNewspapers).
 * The profile GET gives {"id", "email", "nickname", "firstName", "lastName", "promoEmails",
 * "serviceEmails", "isAnonymous", "devices", "profileId" (its social profile: the account's id, as
 * social/profiles/<id> names it)}; a POST or PUT changes the fields it names (nickname,
 * firstName, lastName, email, password). A new password with "currentPassword" is taken only when
 * that matches the account's (403 otherwise); the form that completes a profile sends none.
 * My Newspapers lists, as [{"CID": ..}], the titles an account follows: the token's account's,
 * or with accountId that of another account this device was signed in to (403 for any other).
 * AddToMyNewspapers and RemoveFromMyNewspapers (cid) change the token's account's (or
 * accountId's) list. No token is 401. Data: Store's accounts' profile block.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BiFunction;

final class AccountsApi {

    private final Store store;
    // RestApi's own refusal, so its handler answers it with status and its message as plain text.
    private final BiFunction<Integer, String, RuntimeException> failure;

    AccountsApi(Store store, BiFunction<Integer, String, RuntimeException> failure) {
        this.store = store;
        this.failure = failure;
    }

    JsonElement profile(AppServer.Request r, JsonObject body, Store.Session session) {
        Store.Account account = session.account;
        Store.Profile profile = store.profileOf(account);
        if ("POST".equals(r.method) || "PUT".equals(r.method)) {
            if (body.has("password")) {
                String current = text(body, "currentPassword");
                if (current != null && !current.equals(account.password)) {
                    throw failure.apply(403, "The current password is wrong");
                }
                String password = text(body, "password");
                if (password == null || password.length() < 6) {
                    throw failure.apply(400, "The password is too short");
                }
                account.password = password;
            }
            String nickname = text(body, "nickname");
            if (nickname != null) {
                account.nickname = nickname;
            }
            String email = text(body, "email");
            if (email != null && !email.isBlank()) {
                profile.email = email;
            }
            String firstName = text(body, "firstName");
            if (firstName != null) {
                profile.firstName = firstName;
            }
            String lastName = text(body, "lastName");
            if (lastName != null) {
                profile.lastName = lastName;
            }
        }
        JsonObject settings = account.settings.has("notificationSettings") && account.settings.get("notificationSettings").isJsonObject()
                ? account.settings.getAsJsonObject("notificationSettings") : new JsonObject();
        JsonObject json = new JsonObject();
        json.addProperty("id", account.id);
        json.addProperty("nickname", account.nickname);
        json.addProperty("email", profile.email);
        json.addProperty("firstName", profile.firstName);
        json.addProperty("lastName", profile.lastName);
        json.addProperty("promoEmails", settings.has("promoEmails") && settings.get("promoEmails").getAsBoolean());
        json.addProperty("serviceEmails", settings.has("serviceEmails") && settings.get("serviceEmails").getAsBoolean());
        json.addProperty("isAnonymous", account.anonymous);
        json.addProperty("devices", account.devices.size());
        json.addProperty("authProvider", store.accountProviders.get(account.userName));
        json.addProperty("profileId", String.valueOf(account.id));
        return json;
    }

    // The session is the token's alone: accountId may name another account of this device.
    JsonElement myNewspapers(AppServer.Request r, Store.Session session) {
        JsonArray items = new JsonArray();
        for (String cid : myNewspapersOf(r, session)) {
            JsonObject item = new JsonObject();
            item.addProperty("CID", cid);
            items.add(item);
        }
        return items;
    }

    // Follows the title named by cid, or stops following it.
    JsonElement follow(AppServer.Request r, Store.Session session, boolean follow) {
        Set<String> cids = myNewspapersOf(r, session);
        String cid = r.param("cid");
        if (cid == null || !store.publications.containsKey(cid)) {
            throw failure.apply(404, "No title " + cid);
        }
        if (follow) {
            cids.add(cid);
        } else {
            cids.remove(cid);
        }
        return null;
    }

    private Set<String> myNewspapersOf(AppServer.Request r, Store.Session session) {
        if (session == null) {
            throw failure.apply(401, "Not authorized");
        }
        Store.Account account = session.account;
        String other = r.param("accountId");
        if (other != null && !other.equals(String.valueOf(account.id))) {
            account = accountOfThisDevice(other, session.clientNumber);
        }
        return account.myNewspapers;
    }

    // This device's own (anonymous) account, or a registered one it is signed in to.
    private Store.Account accountOfThisDevice(String id, String clientNumber) {
        Store.Account own = store.deviceAccounts.get(clientNumber);
        if (own != null && id.equals(String.valueOf(own.id))) {
            return own;
        }
        for (Store.Account account : store.accounts.values()) {
            if (id.equals(String.valueOf(account.id)) && account.devices.containsKey(clientNumber)) {
                return account;
            }
        }
        throw failure.apply(403, "Account " + id + " is not on this device");
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
