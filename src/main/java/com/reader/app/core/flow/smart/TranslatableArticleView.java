package com.reader.app.core.flow.smart;

import com.reader.app.core.data.language.LanguageMenu;

/**
 * An article view of the native flow that can show its article translated: the article menu
 * offers the original back while a translation is shown.
 */
public interface TranslatableArticleView {

    // Null while the article shows in its own language.
    String getTranslatedLanguageIso();

    void translate(LanguageMenu.LanguageOption language);
}
