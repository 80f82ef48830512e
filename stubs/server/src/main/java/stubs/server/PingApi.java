/*
 * Stand-in for the usage-ping service, part of the app's server stand-in: POST ingest with the
 * ping's form fields (url, sessionId, pingCounter, sessionNumber, precedingSessionPingTS ...) is
 * kept in Store.pings; the answer counts the pings received for that session. A ping without a
 * sessionId or url is refused with 400.
 */
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class PingApi {

    private PingApi() {
    }

    static boolean handles(String path) {
        return path.replaceAll("/+$", "").toLowerCase(Locale.ROOT).equals("ingest");
    }

    static AppServer.Response handle(Store store, AppServer.Request r) {
        if (!"POST".equals(r.method)) {
            return new AppServer.Response(405, "text/plain; charset=utf-8", "POST only");
        }
        Map<String, String> fields = form(r.body);
        String session = fields.get("sessionId");
        if (session == null || session.isEmpty() || !fields.containsKey("url")) {
            return new AppServer.Response(400, "text/plain; charset=utf-8", "sessionId and url are required");
        }
        store.pings.add(fields);
        long count = store.pings.stream().filter(p -> session.equals(p.get("sessionId"))).count();
        return new AppServer.Response(200, "application/json; charset=utf-8", "{\"received\":" + count + "}");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return fields;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
