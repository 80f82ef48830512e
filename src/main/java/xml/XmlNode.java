package xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One element of a server answer kept as a tree (an ApiRequest built with its tree flag set):
 * its tag, attributes, text and child elements in document order.
 */
public class XmlNode {

    public final String tag;
    public final ArrayList<XmlNode> children = new ArrayList<>();
    private final Map<String, String> attributes = new HashMap<>();
    public String text;

    public XmlNode(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return tag;
    }

    /** The attribute's value, null when the element has none of that name. */
    public String attribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /** The first child element with the tag, or null. */
    public XmlNode findChild(String tag) {
        for (XmlNode child : children) {
            if (tag.equals(child.tag)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Like findChild, but an absent element reads as an empty one, so a caller can read its
     * attributes and value without a null check.
     */
    public XmlNode child(String tag) {
        XmlNode child = findChild(tag);
        return child != null ? child : new XmlNode(tag);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    /** The element's text, "" when it has none. */
    public String getValue() {
        return text != null ? text : "";
    }

    /** Drops the subtree once it has been read; catalog answers are large. */
    public void release() {
        for (XmlNode child : children) {
            child.release();
        }
        children.clear();
        attributes.clear();
        text = null;
    }
}
