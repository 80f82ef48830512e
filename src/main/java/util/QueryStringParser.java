package util;

import android.net.Uri;

import java.util.HashMap;

/**
 * Splits the "name=value&..." requests the reader's web pages send into their values, decoded.
 * A name without "=" maps to an empty value; a repeated name keeps its last value.
 */
public final class QueryStringParser {

    private QueryStringParser() {
    }

    public static HashMap<String, String> parse(String query) {
        HashMap<String, String> values = new HashMap<>();
        if (query == null) {
            return values;
        }
        int start = query.indexOf('?');
        String body = start >= 0 ? query.substring(start + 1) : query;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            values.put(Uri.decode(name), Uri.decode(value));
        }
        return values;
    }
}
