package app.util;

import xml.XmlNode;

/**
 * Attribute reads on the catalogue's XML trees.
 * Java rather than Kotlin: the value comes back as a platform type, so Kotlin callers pass a
 * null default and still hand the result on as a non-null name.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /** The element's attribute, or the default when the element has none of that name. */
    public static String optGetValue(XmlNode node, String name, String defaultValue) {
        String value = node.attribute(name);
        return value != null ? value : defaultValue;
    }
}
