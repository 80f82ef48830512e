/*
 * Stand-in for the app's server: gift campaigns (REST). gifts/campaigns/<id>/allocategift/ gives
 * the token's account the newest issue of the campaign's publication (kept in Store's orders, so
 * the issue then opens as owned) and answers {"CampaignId", "Cid", "IssueId"}. An unknown campaign
 * is 404, no token 401. Data: Store's campaigns block.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

final class CampaignApi {

    private final Store store;
    // RestApi's own refusal, so its handler answers it with status and its message as plain text.
    private final BiFunction<Integer, String, RuntimeException> failure;

    CampaignApi(Store store, BiFunction<Integer, String, RuntimeException> failure) {
        this.store = store;
        this.failure = failure;
    }

    static boolean handles(String[] parts) {
        return parts.length == 4 && "gifts".equalsIgnoreCase(parts[0]) && "campaigns".equalsIgnoreCase(parts[1])
                && "allocategift".equalsIgnoreCase(parts[3]);
    }

    JsonElement route(String[] parts, Store.Session session) {
        if (session == null) {
            throw failure.apply(401, "Not authorized");
        }
        String cid = store.campaigns.get(parts[2]);
        Store.Publication publication = cid != null ? store.publications.get(cid) : null;
        if (publication == null || publication.issues.isEmpty()) {
            throw failure.apply(404, "No campaign " + parts[2]);
        }
        Store.Issue issue = publication.latest();
        List<Long> owned = store.orders.computeIfAbsent(session.account.id, id -> new ArrayList<>());
        if (!owned.contains(issue.id)) {
            owned.add(issue.id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("CampaignId", parts[2]);
        answer.addProperty("Cid", cid);
        answer.addProperty("IssueId", issue.id);
        return answer;
    }
}
