package app.articledetails;

import language.LanguageModel;

/**
 * A reader fragment that can show its content translated. The translation picker's listeners
 * apply the picked language to the top fragment only when it implements this.
 */
public interface TranslatableFragment {

    /** ISO code of the language currently shown, or null while the original is shown. */
    String getTranslatedLanguageIso();

    void applyTranslation(LanguageModel.ArticleItem translation);
}
