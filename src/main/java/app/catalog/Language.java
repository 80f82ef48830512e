/*
 * Represents a language by a lowercased code, a display name and a sort order. A static set holds
 * the JVM's ISO language codes in lowercase. When a constructor's code is in that set, the
 * supplied display name is replaced by the language's name in the default locale. Equality and
 * hashing use only the code.
 */
package app.catalog;

import android.text.TextUtils;

import logging.Logger2;

import java.util.HashSet;
import java.util.Locale;

public final class Language implements Cloneable {
    public String displayName;
    public final String code;
    public int order;

    public static final HashSet<String> ISO_LANGUAGES;

    static {
        ISO_LANGUAGES = new HashSet<>();

        for (String isoLanguage : Locale.getISOLanguages()) {
            if (!TextUtils.isEmpty(isoLanguage)) {
                ISO_LANGUAGES.add(isoLanguage.toLowerCase());
            }
        }
    }

    public Language(String displayName, String code) {
        this.displayName = displayName;
        this.code = code.toLowerCase();

        // The lookup uses the code as passed, not the lowercased field: "en" gets a localized
        // name, while "EN" keeps the supplied displayName. The code must be non-null, because it
        // is lowercased above.
        if (!TextUtils.isEmpty(code) && ISO_LANGUAGES.contains(code)) {
            try {
                Locale locale = new Locale(code);
                this.displayName = locale.getDisplayLanguage(Locale.getDefault());
            } catch (Exception exception) {
                Logger2.log(exception);
            }
        }
    }

    public Language(int order, String displayName, String isoCode) {
        this(displayName, isoCode);
        this.order = order;
    }

    /**
     * Maps the Hebrew code "iw" to "he" and returns any other value, null included, unchanged.
     */
    public static String normalizeCode(String iso) {
        if ("iw".equals(iso)) {
            return "he";
        }

        return iso;
    }

    @Override
	public final Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException exception) {
            Logger2.log(exception);
            return null;
        }
    }

    @Override
	public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Language language = (Language) o;

        return code.equals(language.code);
    }

    @Override
	public final int hashCode() {
        return code.hashCode();
    }

    @Override
	public final String toString() {
        return "Language{" + "mIso='" + code + '\'' + '}';
    }
}
