package app.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide memory cache of server responses, keyed by request URL (plus body hash). Each
 * entry carries its own expiry time, so callers pick how long a response stays fresh.
 */
public final class ResponseCache {

    public static final ResponseCache INSTANCE = new ResponseCache();

    private static final class Entry {
        final long expiresAt;
        final Object value;

        Entry(long expiresAt, Object value) {
            this.expiresAt = expiresAt;
            this.value = value;
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    private ResponseCache() {
    }

    /** The cached value, or null when absent or expired (an expired entry is dropped). */
    public synchronized Object get(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expiresAt <= System.currentTimeMillis()) {
            entries.remove(key);
            return null;
        }
        return entry.value;
    }

    /** Stores value until expiresAt (epoch milliseconds). */
    public synchronized void put(String key, long expiresAt, Object value) {
        entries.put(key, new Entry(expiresAt, value));
    }
}
