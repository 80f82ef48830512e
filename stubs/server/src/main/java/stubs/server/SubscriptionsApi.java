/*
 * Stand-in for the app's server: the subscriptions an account holds (REST). GET subscriptions
 * lists the token's account's subscriptions as [{"id", "name", "title", "subtitle", "details",
 * "date"}]; DELETE subscriptions/<id>?refund=..&immediately=.. cancels one of them (at once, or at
 * the end of its period: then it stays listed as cancelled). Another account's or an unknown id is
 * 404; no token is 401. Data: Store's subscriptions block.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BiFunction;

final class SubscriptionsApi {

    private final Store store;
    // RestApi's own refusal, so its handler answers it with status and its message as plain text.
    private final BiFunction<Integer, String, RuntimeException> failure;

    SubscriptionsApi(Store store, BiFunction<Integer, String, RuntimeException> failure) {
        this.store = store;
        this.failure = failure;
    }

    /** True for the paths answered here: "subscriptions" and "subscriptions/<id>". */
    static boolean handles(String[] parts) {
        return (parts.length == 1 || parts.length == 2 && !"trial".equalsIgnoreCase(parts[1]))
                && "subscriptions".equalsIgnoreCase(parts[0]);
    }

    JsonElement route(AppServer.Request r, String[] parts, Store.Session session) {
        if (session == null) {
            throw failure.apply(401, "Not authorized");
        }
        if (parts.length == 1 && "GET".equals(r.method)) {
            return list(session.account);
        }
        if (parts.length == 2 && "DELETE".equals(r.method)) {
            cancel(session.account, parts[1], Boolean.parseBoolean(r.param("refund")),
                    Boolean.parseBoolean(r.param("immediately")));
            return null;
        }
        throw failure.apply(405, r.method + " not allowed on " + r.path);
    }

    private JsonArray list(Store.Account account) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray items = new JsonArray();
        for (Store.Subscription subscription : store.subscriptionsOf(account)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", subscription.id);
            item.addProperty("name", subscription.publication.name + " (" + subscription.plan + ")");
            item.addProperty("title", subscription.publication.name);
            item.addProperty("subtitle", subscription.plan);
            String since = format.format(new Date(subscription.startedAt)).substring(0, 10);
            item.addProperty("details", subscription.cancelled ? "Cancelled" : "Since " + since);
            item.addProperty("date", format.format(new Date(subscription.startedAt)));
            items.add(item);
        }
        return items;
    }

    private void cancel(Store.Account account, String id, boolean refund, boolean immediately) {
        for (Store.Subscription subscription : store.subscriptionsOf(account)) {
            if (String.valueOf(subscription.id).equals(id)) {
                subscription.refunded = refund;
                subscription.cancelled = true;
                if (immediately) {
                    store.subscriptions.remove(subscription);
                }
                return;
            }
        }
        throw failure.apply(404, "No subscription " + id);
    }
}
