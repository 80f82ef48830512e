package articles;

import android.content.SharedPreferences;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import analytics.Analytics2;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import language.LanguageModel;

/**
 * The auto-translate rules: in which reading modes the prompt may appear, the language pairs the
 * reader chose to have translated automatically, and the "don't ask again" switch. Choices are
 * kept in the app's preferences so they outlive the process.
 */
public final class ArticleFilter {
    // Source languages that may be translated automatically at the same time; past this the
    // prompt only tells the reader the limit is reached.
    static final int MAX_AUTO_TRANSLATED_LANGUAGES = 3;

    private static final String KEY_ENABLED = "autoTranslate.enabled";
    private static final String KEY_PAIRS = "autoTranslate.pairs";

    public final AppConfiguration configuration;
    public final AppSettings settings;
    public final Analytics2 analytics;

    /** Read by the text view before it offers the prompt; both modes follow the configuration. */
    public final Map<ArticleViewMode, Boolean> enabledModes = new EnumMap<>(ArticleViewMode.class);

    public ArticleFilter(AppConfiguration configuration, AppSettings settings, Analytics2 analytics) {
        this.configuration = configuration;
        this.settings = settings;
        this.analytics = analytics;
        boolean supported = configuration.translation.autoTranslationSupported;
        for (ArticleViewMode mode : ArticleViewMode.values()) {
            enabledModes.put(mode, supported);
        }
    }

    public Map<ArticleViewMode, Boolean> getEnabledModes() {
        return enabledModes;
    }

    public boolean isEnabled() {
        return settings.preferences.getBoolean(KEY_ENABLED, true);
    }

    /** Off once the reader ticked "don't ask again". */
    public void setEnabled(boolean enabled) {
        settings.preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
        analytics.trackEvent("auto_translate", enabled ? "prompt_enabled" : "prompt_disabled", "", 0);
    }

    /** Stored as "source:target"; a new target for a known source replaces the old pair. */
    public void setLanguagePair(LanguageModel.ArticleItem source, LanguageModel.ArticleItem translation) {
        Set<String> pairs = new HashSet<>();
        String prefix = key(source) + ":";
        for (String pair : storedPairs()) {
            if (!pair.startsWith(prefix)) {
                pairs.add(pair);
            }
        }
        pairs.add(prefix + key(translation));
        settings.preferences.edit().putStringSet(KEY_PAIRS, pairs).apply();
    }

    /** True when the source is not yet translated automatically and no further language fits. */
    public boolean isLimitReached(LanguageModel.ArticleItem source) {
        return findTarget(source) == null && storedPairs().size() >= MAX_AUTO_TRANSLATED_LANGUAGES;
    }

    /**
     * The prompt is offered when the mode allows it, the reader did not turn it off, a language
     * other than the original was chosen and that pair is not already translated automatically.
     */
    public boolean shouldShowPrompt(LanguageModel.ArticleItem original, LanguageModel.ArticleItem selected, ArticleViewMode mode) {
        if (original == null || selected == null || !isEnabled()) {
            return false;
        }
        if (!Boolean.TRUE.equals(enabledModes.get(mode))) {
            return false;
        }
        if (original.equals(selected)) {
            return false;
        }
        return !key(selected).equals(findTarget(original));
    }

    public boolean shouldAutoTranslate(LanguageModel.ArticleItem original, LanguageModel.ArticleItem selected, ArticleViewMode mode) {
        return shouldShowPrompt(original, selected, mode);
    }

    /** The flow's language picker asks under this name whether the prompt comes before reopening. */
    public boolean needsDownload(LanguageModel.ArticleItem original, LanguageModel.ArticleItem selected, ArticleViewMode mode) {
        return shouldShowPrompt(original, selected, mode);
    }

    /** The language articles in this language are translated into automatically, or null. */
    public String getAutoTranslation(String languageCode) {
        if (!Boolean.TRUE.equals(enabledModes.get(ArticleViewMode.ARTICLE_DETAILS))) {
            return null;
        }
        String prefix = languageCode.toLowerCase() + ":";
        for (String pair : storedPairs()) {
            if (pair.startsWith(prefix)) {
                return pair.substring(prefix.length());
            }
        }
        return null;
    }

    private String findTarget(LanguageModel.ArticleItem source) {
        String prefix = key(source) + ":";
        for (String pair : storedPairs()) {
            if (pair.startsWith(prefix)) {
                return pair.substring(prefix.length());
            }
        }
        return null;
    }

    private Set<String> storedPairs() {
        SharedPreferences preferences = settings.preferences;
        return preferences.getStringSet(KEY_PAIRS, new HashSet<>());
    }

    private static String key(LanguageModel.ArticleItem item) {
        return item.code.toLowerCase();
    }
}
