/*
 * Holds a search request as one of two payloads, chosen by the constructor. The string
 * constructors build a JSON object with a "query" field; the one taking a type also sets "in" to
 * "Articles". The no-argument constructor instead makes an empty LinkedHashSet. optField, getQuery
 * and getText all read the JSON form, and toString prints the JSON only for that form.
 */
package app.search;

import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

public final class SearchQuery {
    // 0: payload is a JSONObject, 1: payload is a LinkedHashSet
    public final int kind;
    public final Object payload;

    public SearchQuery(String query, int type) {
        this.kind = 0;
        this.payload = new JSONObject();
        try {
            ((JSONObject) payload).put("query", query);
            ((JSONObject) payload).put("in", "Articles");
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }

    public SearchQuery(String query) {
        this.kind = 0;
        this.payload = new JSONObject();
        try {
            ((JSONObject) payload).put("query", query);
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }

    public SearchQuery() {
        this.kind = 1;
        this.payload = new LinkedHashSet();
    }

    /**
     * The payload is cast to JSONObject, so this works only for kind 0. optString gives an empty
     * string when the field is absent.
     */
    public final String optField(String str) {
        return ((JSONObject) payload).optString(str);
    }

    public final String getQuery() {
        return optField("query");
    }

    // The query text as the article search shows it and sends it first among the query tokens.
    public final String getText() {
        return getQuery();
    }

    public final String toString() {
        // For the set form the default Object.toString is used, so the set's contents are not
        // printed.
        if (kind != 0) {
            return super.toString();
        }
        return payload.toString();
    }
}
