package language;

import java.util.Locale;

/**
 * Java's Locale still reports the withdrawn ISO 639 codes for Hebrew, Indonesian and Yiddish;
 * the server knows only the current ones.
 */
public final class LanguageCodes {

    private LanguageCodes() {
    }

    public static String normalize(String language) {
        if (language == null) {
            return null;
        }
        String code = language.toLowerCase(Locale.US);
        switch (code) {
            case "iw":
                return "he";
            case "in":
                return "id";
            case "ji":
                return "yi";
            default:
                return code;
        }
    }
}
