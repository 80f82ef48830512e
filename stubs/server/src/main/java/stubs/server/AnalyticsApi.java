/*
 * Stand-in for the service's analytics pages, part of the app's server stand-in: GET
 * analytics/issuereads/html (the issue-reads pixel the reader loads) keeps the read's query
 * (device, service) in Store.issueReads and answers an empty HTML page that counts the reads
 * received from that device.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class AnalyticsApi {

    private AnalyticsApi() {
    }

    static boolean handles(String path) {
        return path.replaceAll("/+$", "").toLowerCase(Locale.ROOT).equals("analytics/issuereads/html");
    }

    static AppServer.Response handle(Store store, AppServer.Request r) {
        if (!"GET".equals(r.method)) {
            return new AppServer.Response(405, "text/plain; charset=utf-8", "GET only");
        }
        Map<String, String> read = new LinkedHashMap<>(r.query);
        store.issueReads.add(read);
        String device = read.get("deviceId");
        long count = store.issueReads.stream()
                .filter(known -> device == null ? known.get("deviceId") == null : device.equals(known.get("deviceId")))
                .count();
        return new AppServer.Response(200, "text/html; charset=utf-8",
                "<html><body data-reads=\"" + count + "\"></body></html>");
    }
}
