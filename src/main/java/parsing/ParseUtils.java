package parsing;

import java.text.SimpleDateFormat;
import java.util.Locale;

import xml.XmlNode;

/**
 * Lenient readers of the server's XML attribute values: a missing or malformed value gives the
 * default instead of an exception, because optional attributes are simply left out.
 */
public final class ParseUtils {

    /**
     * The server's date format. parse() reads a leading date and ignores what follows, so
     * "2024-05-01 10:00:00" parses too. Not thread-safe, like every SimpleDateFormat.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private ParseUtils() {
    }

    /** "1" and "true" (any case) are true; anything else, null included, is false. */
    public static boolean parseBoolean(String value) {
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }

    public static boolean toBoolean(String value) {
        return parseBoolean(value);
    }

    /** The value read in radix (colour attributes come in hex), or def. */
    public static int parseInt(int radix, int def, String value) {
        if (value == null) {
            return def;
        }
        String text = value.trim();
        if (radix == 16 && text.startsWith("#")) {
            text = text.substring(1);
        }
        try {
            // Parsed as long so that 8-digit ARGB colours above 0x7fffffff keep their bits.
            return (int) Long.parseLong(text, radix);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int toInt(int radix, int def, String value) {
        return parseInt(radix, def, value);
    }

    public static int toInt(String value, int def) {
        return parseInt(10, def, value);
    }

    /** The node's attribute, or def when it has none. */
    public static String attribute(XmlNode node, String name, String def) {
        String value = node.attribute(name);
        return value == null ? def : value;
    }
}
