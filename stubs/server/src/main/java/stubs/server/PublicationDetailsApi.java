/*
 * Stand-in for the app's server: a title's auto-download order from the publication details
 * screen (REST "issues/autodelivery?cid=..&enabled=true|false"). The choice is kept per account
 * (or per device without a session) in Store.autoDeliveries; the answer's "message" says what is
 * now in force. An unknown title is a 404.
 */
package stubs.server;

import com.google.gson.JsonObject;

final class PublicationDetailsApi {

    private PublicationDetailsApi() {
    }

    static JsonObject autoDelivery(Store store, AppServer.Request r, Store.Session session) {
        String cid = r.param("cid");
        Store.Publication publication = cid == null ? null : store.publications.get(cid);
        if (publication == null) {
            throw new RestApi.Failure(404, "No publication " + cid);
        }
        String key = (session == null ? "device" : String.valueOf(session.account.id)) + "/" + cid;
        boolean enabled = "true".equals(r.param("enabled"));
        if (enabled) store.autoDeliveries.add(key); else store.autoDeliveries.remove(key);
        JsonObject answer = new JsonObject();
        answer.addProperty("cid", cid);
        answer.addProperty("enabled", enabled);
        answer.addProperty("message", (enabled ? "New issues of " : "No automatic downloads of ") + publication.name);
        return answer;
    }
}
