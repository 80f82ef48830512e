package parsing;

import java.text.SimpleDateFormat;
import java.util.Locale;

import xml.XmlNode;

/**
 * Reads of the server's attribute values, which come as text: flags are "1" (or "true"),
 * numbers may be missing or malformed, so each read has a fallback instead of throwing.
 */
public final class ParseUtils {

    /**
     * The server's date format. parse() reads a leading date and ignores what follows, so a
     * date-time value parses too. Not thread-safe, like every SimpleDateFormat.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private ParseUtils() {
    }

    /** "1" or "true" in any case; anything else, null included, is false. */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public static boolean parseBoolean(String value) {
        return toBoolean(value);
    }

    /**
     * The value read in the radix, or the fallback when it is missing or malformed. Read as a long
     * so that a colour written as eight hex digits (alpha first) keeps its bits.
     */
    public static int toInt(int radix, int fallback, String value) {
        if (value == null) {
            return fallback;
        }
        try {
            return (int) Long.parseLong(value.trim(), radix);
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    public static int toInt(String value, int fallback) {
        return toInt(10, fallback, value);
    }

    public static int parseInt(int radix, int fallback, String value) {
        return toInt(radix, fallback, value);
    }

    /** The element's attribute, or the fallback when the element has none of that name. */
    public static String attribute(XmlNode node, String name, String fallback) {
        String value = node.attribute(name);
        return value != null ? value : fallback;
    }
}
