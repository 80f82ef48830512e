package articleview;

import language.LanguageModel;

/**
 * An article view that can show its text in another language. The reader's translation picker
 * asks the shown view for its current language and hands it the one picked.
 */
public interface TranslatableView {

    /** ISO code of the language shown, or null while the original is shown. */
    String getTranslatedLanguageIso();

    void loadTranslation(LanguageModel.ArticleItem language);
}
