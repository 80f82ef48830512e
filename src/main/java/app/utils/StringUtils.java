package app.utils;

import android.text.TextUtils;

/**
 * Text helpers for titles built from parts.
 */
public final class StringUtils {

    private StringUtils() {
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
