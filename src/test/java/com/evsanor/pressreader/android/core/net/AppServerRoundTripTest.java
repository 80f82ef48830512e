/*
 * Runs the app's ApiRequest against an AppServer started with port 0. Before each test, the
 * "Productive" entry of the static servers map points at that server, and the static client is
 * wrapped in a LoopbackNetworkClient. After each test, the original client is restored and the map
 * is cleared, since these statics outlive the test. register sends universal-register and builds a
 * Service from the answer's fields, and activations counts the activation elements of
 * get-activations. The tests cover REST calls made with a registered token and the limit of three
 * devices per account.
 */
package com.evsanor.pressreader.android.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubs.server.AppServer;
import stubs.server.LoopbackNetworkClient;

// The app's own ApiRequest against the server stand-in: a command registers the device, REST calls
// made with the token it gave see and change that account's state.
@RunWith(RobolectricTestRunner.class)
public class AppServerRoundTripTest {

    private AppServer server;
    /**
     * Holds the client that was in place before the test, so stopServer can put it back.
     */
    private NetworkClient client;

    @Before
    public void startServer() throws Exception {
        server = new AppServer().start(0);
        // Registers the server under "Productive", and the next line selects that mode for every
        // request.
        ApiRequest.servers.put("Productive", server.url());
        ApiRequest.serverMode = "Productive";
        // Sign-in commands go out as https; the stand-in answers them over plain HTTP.
        client = ApiRequest.client;
        ApiRequest.client = new LoopbackNetworkClient(server, client);
    }

    @After
    public void stopServer() {
        // The original client is restored before the server stops, so later tests do not reach the
        // stopped server through the wrapper.
        ApiRequest.client = client;
        server.stop();
        ApiRequest.servers.clear();
    }

    /** universal-register for the demo account on a device; the answer's fields as a service. */
    private Service register(String clientNumber) {
        ApiRequest request = new ApiRequest("universal-register", false);
        request.cacheable = false;
        request.secure = true;
        // Uses the demo account's credentials; each distinct client number counts as a separate
        // device, which the device-limit test relies on.
        request.body = "<service-name>arkansas</service-name><authentication>"
                + "<user-name>reader@example.com</user-name><activation-number>secret</activation-number>"
                + "<client-number>" + clientNumber + "</client-number><device-username>Test " + clientNumber
                + "</device-username></authentication><resend-issues>0</resend-issues>";
        Map<String, String> fields = new HashMap<>();
        // Each listener stores the text of one child of the answer's root under its element name.
        for (String name : new String[]{"service-name", "token", "account-id", "service-url"}) {
            request.root.getChild(name).setEndTextElementListener(body -> fields.put(name, body));
        }
        // No service exists yet, and the fields are read right after the call, so the listeners
        // must have fired by the time execute returns.
        request.execute(null, null);
        Service service = new Service();
        service.name = fields.get("service-name");
        service.token = fields.get("token");
        // If the answer lacks account-id, parseLong receives null and throws
        // NumberFormatException.
        service.accountId = Long.parseLong(fields.get("account-id"));
        service.url = fields.get("service-url");
        service.authorized = true;
        service.anonymous = false;
        return service;
    }

    private int activations(Service service) {
        ApiRequest request = new ApiRequest("get-activations", false);
        // A one-element array lets the lambda increment a count that the method then returns.
        int[] count = {0};
        // Counts one for each activation element start in the answer.
        request.root.getChild("activation").setStartElementListener(attributes -> count[0]++);
        request.execute(service, null);
        return count[0];
    }

    @Test
    public void bookmarkAddedThroughRestIsListedAfterwards() {
        Service service = register("device-1");
        // The service URL in the answer is the server's own URL.
        assertEquals(server.url(), service.url);

        JsonObject feed = new ApiRequest(service, "v1/homefeed/items").get().blockingGet().getAsJsonObject();
        JsonArray items = feed.getAsJsonArray("items");
        // The test needs at least two feed items; it uses the ids of the first two.
        String first = items.get(0).getAsJsonObject().get("id").getAsString();
        String second = items.get(1).getAsJsonObject().get("id").getAsString();

        ApiRequest getItems = new ApiRequest(service, "articles/GetItems");
        // The ids are sent in reverse order, and the asserts expect the answer to keep that order:
        // second at index 0, first at index 1.
        getItems.addParam("articles", second + "," + first);
        getItems.addParam("options", "1");
        getItems.addParam("viewType", "bookmarks");
        JsonArray articles = getItems.get().blockingGet().getAsJsonObject().getAsJsonArray("Articles");
        assertEquals(2, articles.size());
        assertEquals(second, articles.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(items.get(0).getAsJsonObject().getAsJsonObject("data").get("title"),
                articles.get(1).getAsJsonObject().get("title"));

        ApiRequest create = new ApiRequest(service, "collections/");
        create.body = "{\"name\":\"Saved\"}";
        // Creating a collection returns its id, which the next calls use in their paths.
        String collectionId = create.post().blockingGet().getAsJsonObject().get("id").getAsString();

        ApiRequest add = new ApiRequest(service, "collections/" + collectionId + "/");
        add.body = "{\"articleId\":\"" + first + "\"}";
        add.post().blockingGet();

        ApiRequest list = new ApiRequest(service, "collections/" + collectionId + "/");
        list.addParam("limit", "10");
        list.addParam("offset", "0");
        JsonArray saved = list.get().blockingGet().getAsJsonObject().getAsJsonArray("items");
        assertEquals(1, saved.size());
        assertEquals(first, saved.get(0).getAsJsonObject().get("id").getAsString());

        // After the add, the first article, at index 1 of the same GetItems call, lists the new
        // collection in its bookmarks.
        JsonElement marked = getItems.get().blockingGet().getAsJsonObject().getAsJsonArray("Articles")
                .get(1).getAsJsonObject().get("bookmarks");
        assertTrue(marked.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(collectionId)));

        ApiRequest save = new ApiRequest(service, "user/settings");
        save.body = "{\"fontSize\":3}";
        save.post().blockingGet();
        // A settings write is visible in the next read made with the same token: fontSize 3 is
        // written and 3 is read back.
        assertEquals(3, new ApiRequest(service, "user/settings").get().blockingGet().getAsJsonObject().get("fontSize").getAsInt());

        // The ticket is asked with the same token.
        assertFalse(AuthService.getTicket(service, true).isEmpty());
    }

    @Test
    public void deviceLimitRefusesAFourthDeviceUntilOneIsRemoved() {
        // Devices a, b and c fill the account's three activations.
        Service service = register("a");
        register("b");
        register("c");
        assertEquals(3, activations(service));
        // The fourth registration must fail with DeviceLimitException carrying its CODE.
        try {
            register("d");
            fail("a fourth device was accepted");
        } catch (DeviceLimitException expected) {
            assertEquals(DeviceLimitException.CODE, expected.code);
        }

        // Unregistering device b with the account's credentials frees one slot, taking the count
        // from 3 to 2.
        ApiRequest unregister = new ApiRequest("unregister", false);
        unregister.body = "<service-name>arkansas</service-name><authentication><user-name>reader@example.com</user-name>"
                + "<activation-number>secret</activation-number><client-number>b</client-number></authentication>";
        unregister.execute(service, null);
        assertEquals(2, activations(service));

        // After that, d registers, and counting through d's token shows 3 again.
        Service fourth = register("d");
        assertEquals(3, activations(fourth));
    }
}
