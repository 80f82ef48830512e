/*
 * Helpers for the card form's text that accept null: whole-number parsing with a fallback, and an
 * emptiness test.
 */
package app.shared.mobile.core.tools.text;

/** Parsing of the card form's text. */
public final class CardUtils {

    private CardUtils() {
    }

    public static int parseInt(String text, int fallback) {
        try {
            // Trimming lets " 12 " give 12; null or "1x" give the fallback.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
