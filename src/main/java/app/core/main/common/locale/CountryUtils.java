package app.core.main.common.locale;

import java.util.Locale;

/** Country names for the ISO codes the billing forms keep. */
public final class CountryUtils {

    private CountryUtils() {
    }

    /** The country's name in the user's language; the code itself when it names no country. */
    public static String getCountryName(String code) {
        if (code == null || code.isEmpty()) {
            return "";
        }
        String name = new Locale("", code).getDisplayCountry();
        return name == null || name.isEmpty() ? code : name;
    }
}
