package app.utils;

import android.text.TextUtils;

/**
 * Text helpers for titles built from parts.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null and for "" (the payment forms' fields may be either). */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The parts one after another; a null part adds nothing (a request path or a label built from
     * optional values).
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /**
     * first + separator + second; an empty part leaves the separator out, so "World" and null give
     * "World".
     */
    public static String joinParts(String first, String separator, String second) {
        if (TextUtils.isEmpty(first)) {
            return second == null ? "" : second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return first + separator + second;
    }
}
