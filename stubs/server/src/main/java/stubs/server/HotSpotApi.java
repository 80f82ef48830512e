/*
 * Stand-in for the server's hot spots (location-sponsored access), part of the app's server
 * stand-in: GET hotspots?latitude=&longitude= lists the store's hot spots within NEAR_METERS of
 * the position; POST hotspots/{id}/access {"latitude", "longitude"} grants a token when the
 * position lies inside that hot spot's radius and the device has not opted out (the grant is kept
 * in Store.hotSpotGrants); POST hotspots/optout {"optOut"} records the device's choice;
 * GET hotspots/{id}/configuration and hotspots/{id}/theme give the co-branding and texts of that
 * hot spot's sponsor (Store.hotSpotSponsors).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.UUID;

final class HotSpotApi {

    // How far away a hot spot is still listed as near.
    static final double NEAR_METERS = 50_000;

    private HotSpotApi() {
    }

    static boolean handles(String path) {
        String lower = path.replaceAll("/+$", "").toLowerCase(Locale.ROOT);
        return lower.equals("hotspots") || lower.startsWith("hotspots/");
    }

    static AppServer.Response handle(Store store, AppServer.Request r) {
        String[] parts = r.path.replaceAll("/+$", "").split("/");
        JsonElement answer;
        if (parts.length == 1 && "GET".equals(r.method)) {
            answer = near(store, number(r.param("latitude")), number(r.param("longitude")));
        } else if (parts.length == 2 && "optout".equalsIgnoreCase(parts[1]) && "POST".equals(r.method)) {
            JsonObject body = body(r);
            boolean optOut = body.has("optOut") && body.get("optOut").getAsBoolean();
            String device = device(store, r);
            if (optOut) {
                store.hotSpotOptOuts.add(device);
            } else {
                store.hotSpotOptOuts.remove(device);
            }
            return json(204, null);
        } else if (parts.length == 3 && "access".equalsIgnoreCase(parts[2]) && "POST".equals(r.method)) {
            Store.HotSpot spot = store.hotSpots.get(parts[1]);
            if (spot == null) {
                return error(404, "No hot spot " + parts[1]);
            }
            JsonObject body = body(r);
            double latitude = body.has("latitude") ? body.get("latitude").getAsDouble() : Double.NaN;
            double longitude = body.has("longitude") ? body.get("longitude").getAsDouble() : Double.NaN;
            JsonObject json = new JsonObject();
            boolean granted = distance(latitude, longitude, spot.latitude, spot.longitude) <= spot.radius
                    && !store.hotSpotOptOuts.contains(device(store, r));
            json.addProperty("granted", granted);
            if (granted) {
                String token = UUID.randomUUID().toString().replace("-", "");
                store.hotSpotGrants.put(token, spot.id);
                json.addProperty("token", token);
            }
            answer = json;
        } else if (parts.length == 3 && "GET".equals(r.method)
                && ("configuration".equalsIgnoreCase(parts[2]) || "theme".equalsIgnoreCase(parts[2]))) {
            Store.HotSpot spot = store.hotSpots.get(parts[1]);
            Store.Sponsor sponsor = store.hotSpotSponsors.get(parts[1]);
            if (spot == null || sponsor == null) {
                return error(404, "No sponsor for hot spot " + parts[1]);
            }
            answer = "theme".equalsIgnoreCase(parts[2]) ? theme(spot, sponsor) : configuration(spot, sponsor);
        } else {
            return error(404, "No such path: " + r.path);
        }
        return json(200, answer.toString());
    }

    private static JsonArray near(Store store, double latitude, double longitude) {
        JsonArray list = new JsonArray();
        for (Store.HotSpot spot : store.hotSpots.values()) {
            if (distance(latitude, longitude, spot.latitude, spot.longitude) <= NEAR_METERS) {
                JsonObject json = new JsonObject();
                json.addProperty("id", spot.id);
                json.addProperty("name", spot.name);
                json.addProperty("industry", spot.industry);
                json.addProperty("latitude", spot.latitude);
                json.addProperty("longitude", spot.longitude);
                json.addProperty("radius", spot.radius);
                list.add(json);
            }
        }
        return list;
    }

    // The sponsor's co-branding; colours, angle and text colour are left out where it has none.
    private static JsonObject configuration(Store.HotSpot spot, Store.Sponsor sponsor) {
        JsonObject json = new JsonObject();
        if (sponsor.colors != null) {
            JsonArray colors = new JsonArray();
            sponsor.colors.forEach(colors::add);
            json.add("colors", colors);
        }
        if (sponsor.colorAngle != null) {
            json.addProperty("colorAngle", sponsor.colorAngle);
        }
        if (sponsor.textColor != null) {
            json.addProperty("textColor", sponsor.textColor);
        }
        json.addProperty("logoSvg", sponsor.logoSvg);
        json.addProperty("bannerText", sponsor.banner + " at " + spot.name);
        return json;
    }

    // The sponsor's texts for the hub's featured section; title only where the sponsor has one.
    private static JsonObject theme(Store.HotSpot spot, Store.Sponsor sponsor) {
        JsonObject json = new JsonObject();
        json.addProperty("id", spot.id);
        json.addProperty("name", sponsor.name);
        if (sponsor.title != null) {
            json.addProperty("title", sponsor.title);
        }
        json.addProperty("message", "Complimentary access at " + spot.name + ", brought to you by " + sponsor.name);
        return json;
    }

    // The device is its session's client number; without a session, its bearer (or none).
    private static String device(Store store, AppServer.Request r) {
        Store.Session session = store.session(r.bearer);
        return session != null ? session.clientNumber : String.valueOf(r.bearer);
    }

    /** Great-circle distance in meters; NaN (no position) compares as out of reach. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1);
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6_371_000 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double number(String value) {
        try {
            return value == null ? Double.NaN : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static JsonObject body(AppServer.Request r) {
        try {
            JsonElement json = JsonParser.parseString(r.body == null || r.body.isEmpty() ? "{}" : r.body);
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static AppServer.Response error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("Message", message);
        return json(status, body.toString());
    }

    private static AppServer.Response json(int status, String body) {
        return new AppServer.Response(status, "application/json; charset=utf-8", body);
    }
}
