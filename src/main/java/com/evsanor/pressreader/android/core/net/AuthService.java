package com.evsanor.pressreader.android.core.net;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Credentials of a service for the places that cannot send its token as a header: the web reader
 * and uploads get a ticket, a short-lived session key the server issues for the token.
 */
public class AuthService {

    // Tickets by service id; kept until a caller forces a new one.
    private static final Map<Long, String> tickets = new ConcurrentHashMap<>();

    /** Drops the kept tickets: the next getTicket asks the server again. */
    public static void clearTickets() {
        tickets.clear();
    }

    /** The token for online requests, "" when the service has none. */
    public static String getOnlineToken(Service service) {
        if (service == null || !service.isAuthorized() || TextUtils.isEmpty(service.token)) {
            return "";
        }
        return service.token;
    }

    /**
     * The service's ticket, asked from the server when none is kept or force is set. Blocks, so
     * it is called off the main thread; "" when the service has no token.
     */
    public static String getTicket(Service service, boolean force) {
        if (TextUtils.isEmpty(getOnlineToken(service))) {
            return "";
        }
        String ticket = force ? null : tickets.get(service.id);
        if (ticket == null) {
            ApiRequest request = new ApiRequest(service, "auth/GetTicket");
            request.requiresAuth = true;
            JsonElement answer = request.get().blockingGet();
            JsonObject json = answer.isJsonObject() ? answer.getAsJsonObject() : null;
            ticket = json != null && json.has("Ticket") && !json.get("Ticket").isJsonNull()
                    ? json.get("Ticket").getAsString()
                    : "";
            if (!ticket.isEmpty()) {
                tickets.put(service.id, ticket);
            }
        }
        return ticket;
    }

    /** The cookie value that authenticates uploads: the service's ticket. */
    public static String getAuthCookie(Service service) {
        return getTicket(service, false);
    }
}
