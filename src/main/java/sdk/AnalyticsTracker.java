package sdk;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import sdklogging.LoggerHolder;

/**
 * The points-of-interest analytics SDK: one tracker per process, made with the app key, that
 * posts JSON events to the service URL. start() opens a session; events are sent only after
 * init() and start(), only while a key and a URL are set, and a session or ping event only while
 * its switch is on. Events go out one at a time on a single background thread, in the order they
 * were made.
 */
public final class AnalyticsTracker {
    /** Set once by the Application, under the class lock. */
    public static volatile AnalyticsTracker instance;

    private final Context context;
    private final String appKey;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private volatile String appName = "";
    private volatile String poiServiceUrl = "";
    private volatile boolean sessionEnabled;
    private volatile boolean pingEnabled;
    private volatile boolean initialized;
    private volatile String sessionId;
    private volatile long sessionStart;

    public AnalyticsTracker(Context context, String appKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = appKey != null ? appKey : "";
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public void setAppName(String appName) {
        this.appName = appName != null ? appName : "";
    }

    public String getPoiServiceUrl() {
        return poiServiceUrl;
    }

    public void setPoiServiceUrl(String poiServiceUrl) {
        this.poiServiceUrl = poiServiceUrl != null ? poiServiceUrl : "";
    }

    public boolean isSessionEnabled() {
        return sessionEnabled;
    }

    public void setSessionEnabled(boolean sessionEnabled) {
        this.sessionEnabled = sessionEnabled;
    }

    public boolean isPingEnabled() {
        return pingEnabled;
    }

    public void setPingEnabled(boolean pingEnabled) {
        this.pingEnabled = pingEnabled;
    }

    /** Checks the configuration; without a key or a URL the tracker stays inactive. */
    public void init() {
        if (appKey.isEmpty() || poiServiceUrl.isEmpty()) {
            LoggerHolder.logger.warning("No app key or service URL: analytics stay inactive");
            return;
        }
        initialized = true;
    }

    /** Opens a new session; its id goes with every later event. */
    public void start() {
        sessionId = UUID.randomUUID().toString();
        sessionStart = System.currentTimeMillis();
    }

    /** Reports the running session while the session switch is on. */
    public void trackSession() {
        if (sessionEnabled) {
            send("session", null);
        }
    }

    /** Tells the service the app is still in use, while the ping switch is on. */
    public void ping() {
        if (pingEnabled) {
            send("ping", null);
        }
    }

    /** Sends one named event with its properties (may be null). */
    public void trackEvent(String name, Map<String, String> properties) {
        send(name, properties);
    }

    private void send(String name, Map<String, String> properties) {
        final String url = poiServiceUrl;
        if (!initialized || sessionId == null || url.isEmpty()) {
            return;
        }
        final JSONObject event = new JSONObject();
        try {
            event.put("appKey", appKey);
            event.put("appName", appName);
            event.put("package", context.getPackageName());
            event.put("platform", "android");
            event.put("osVersion", Build.VERSION.RELEASE);
            String environment = Defaults.environment;
            if (environment != null && !environment.isEmpty()) {
                event.put("environment", environment);
            }
            event.put("sessionId", sessionId);
            event.put("sessionStart", sessionStart);
            event.put("timestamp", System.currentTimeMillis());
            event.put("event", name);
            if (properties != null) {
                event.put("properties", new JSONObject(properties));
            }
        } catch (JSONException e) {
            LoggerHolder.logger.log(Level.WARNING, "Event not built", e);
            return;
        }
        sender.execute(() -> post(url, event.toString()));
    }

    private void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                LoggerHolder.logger.warning("Event rejected: HTTP " + code);
            }
        } catch (Exception e) {
            // A lost event is not retried; the next one goes out on its own.
            LoggerHolder.logger.log(Level.WARNING, "Event not sent", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
