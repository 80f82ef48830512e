package app.api;

/**
 * One text value read from an API response element. The parse listener writes it only when the
 * element has text, so a value already held survives an empty element.
 */
public final class ApiValue {
    public String text;
}
