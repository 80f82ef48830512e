/*
 * Handles a tap in the translation language list. It dismisses the list and saves the language
 * pair formed by the stored item's code and the tapped item's code. If the tapped code differs
 * from the picker's initial language, it is also saved as the last used translation language.
 * Finally the picker's listener, if any, is notified.
 */
package app.translation;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import app.di2.AppContainer;
import language.LanguageModel.ArticleItem;

public final class LanguageClickListener implements DialogInterface.OnClickListener {
    public final ArticleItem languagePair;
    public final List<ArticleItem> items;
    public final TranslationLanguagePicker owner;
    public LanguageClickListener(TranslationLanguagePicker translationLanguagePicker, ArrayList<ArticleItem> arrayList, ArticleItem articleItem) {
        this.owner = translationLanguagePicker;
        this.items = arrayList;
        this.languagePair = articleItem;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The tap index is used directly on items, so items must be in the order the list displays
        // them.
        ArticleItem item = this.items.get(i);
        AppContainer.getInstance().getUserSettings().setLanguagePair(this.languagePair.code, item.code);
        ArticleItem current = this.owner.initialLanguage;
        String str = (current != null ? current.code : "");
        // The comparison ignores case; for example, an initial "EN" and a tapped "en" count as the
        // same, so no last-used value is written.
        if (!item.code.equalsIgnoreCase(str)) {
            AppContainer.getInstance().getSubscriptionProvider().preferences.edit().putString("last_used_translation_lang", item.code).apply();
        }
        TranslationLanguagePicker.LanguageSelectedListener selectedListener = this.owner.listener;
        // The listener is optional, and the pair is saved whether or not one is set.
        if (selectedListener != null) {
            selectedListener.onLanguageSelected(item);
        }
    }
}
