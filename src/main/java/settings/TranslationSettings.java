package settings;

import java.util.Locale;

import app.di.providers.AppSettings;
import articles.ArticleViewMode;
import language.LanguageModel;

/**
 * The translation choices the reader saved: for each source language, the language its articles
 * were last translated into (written by AppSettings.setLanguagePair).
 */
public final class TranslationSettings {
    public final Preferences preferences;

    public TranslationSettings(AppSettings settings) {
        this.preferences = new Preferences(settings);
    }

    public static final class Preferences {
        private final AppSettings settings;

        Preferences(AppSettings settings) {
            this.settings = settings;
        }

        /** Writes the translation choices into the app's settings. */
        public android.content.SharedPreferences.Editor edit() {
            return settings.preferences.edit();
        }

        /**
         * The saved target for articles in sourceLanguage, or null when none was chosen. The pair is
         * kept per language, not per screen, so every screen gets the same answer.
         */
        public LanguageModel.ArticleItem getLanguage(String sourceLanguage, ArticleViewMode screen) {
            if (sourceLanguage == null) {
                return null;
            }
            String code = settings.preferences.getString("translation_pair." + sourceLanguage, null);
            if (code == null || code.isEmpty()) {
                return null;
            }
            return new LanguageModel.ArticleItem(code, new Locale(code).getDisplayName(), null);
        }
    }
}
