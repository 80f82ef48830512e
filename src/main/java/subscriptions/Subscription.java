package subscriptions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One subscription the signed-in account holds, as v1/accounts/current/subscriptions lists it:
 * the publication (cid) it covers and whether it is still running.
 */
public final class Subscription {
    public final String cid;
    public final boolean isActive;

    public Subscription(String cid, boolean isActive) {
        this.cid = cid;
        this.isActive = isActive;
    }

    /** An entry without a cid covers nothing; a missing flag counts as active, since the list holds current subscriptions. */
    public static Subscription fromJson(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        String cid = object.has("cid") && !object.get("cid").isJsonNull() ? object.get("cid").getAsString() : null;
        boolean active = !object.has("isActive") || object.get("isActive").getAsBoolean();
        return new Subscription(cid, active);
    }
}
