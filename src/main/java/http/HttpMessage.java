/*
 * Shared base for HTTP messages. Headers map each name to a list of values, and the body is raw
 * text. getContentType parses the first Content-Type value, and parseBody requires that type to be
 * JSON before converting a non-empty body.
 */
package http;

import com.google.android.gms.internal.ads.i03;
import com.nimbusds.oauth2.sdk.ParseException;

import contenttype.ContentType;

import java.util.List;
import java.util.TreeMap;

import json.JsonObject;

import validation.ContentTypeCheck;

public abstract class HttpMessage {
    /**
     * Case-insensitive ordering makes "content-type" and "Content-Type" find the same entry.
     */
    public final TreeMap headers = new TreeMap(String.CASE_INSENSITIVE_ORDER);
    public String body;

    public final ContentType getContentType() {
        List list = (List) this.headers.get("Content-Type");
        String str = null;
        if (list != null) {
            if (!list.isEmpty()) {
                str = (String) list.get(0);
            }
        }
        if (str == null) {
            return null;
        }
        // An unparsable header value yields null, the same result as a missing header.
        try {
            return ContentType.parse(str);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /**
     * A null or empty body throws ParseException, but only after the content-type check passes.
     */
    public final JsonObject parseBody() throws ParseException {
        ContentTypeCheck.ensureContentType(ContentType.APPLICATION_JSON, "json", getContentType());
        String str = this.body;
        if (str != null) {
            if (!str.isEmpty()) {
                return i03.h(this.body);
            }
        }
        throw new ParseException("Missing or empty HTTP message body", null);
    }
}
