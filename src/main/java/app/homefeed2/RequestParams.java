/*
 * String-to-string request parameters that behave exactly as a HashMap.
 */
package app.homefeed2;

import java.util.HashMap;

public final class RequestParams extends HashMap<String, String> {
}
