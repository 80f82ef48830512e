/*
 * Base for queued sync requests that carry a JSON payload and timestamp, with subclasses supplying
 * kind and path.
 */
package app.sync;

import com.google.gson.JsonObject;

public abstract class SyncTask {

    public JsonObject payload;

    public long timestamp;

    abstract public int getKind();

    abstract public String getPath();

}
