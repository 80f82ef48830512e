package com.reader.app.core.data.language;

/**
 * The languages an article can be read in, as the article menu offers them.
 */
public class LanguageMenu {

    /**
     * One language of the menu: its ISO code, the name shown, and the codes of the languages the
     * text can be translated from into it (none for the article's own language).
     */
    public static class LanguageOption {
        public final String code;
        public final String name;
        public final String[] from;

        public LanguageOption(String code, String name, String[] from) {
            this.code = code;
            this.name = name;
            this.from = from;
        }
    }
}
