package com.reader.app.core.flow.smart.menu;

import android.app.AlertDialog;
import android.content.Context;

import com.reader.app.core.data.language.LanguageMenu;
import com.reader.app.core.flow.ui.mode.FlowMode;

import app.issue.Article;
import app.issue.parse.MyLibraryItem;

/**
 * The article menu of the native flow. While the article is shown translated it offers the
 * article's own language back; the flow hears the pick through onLanguageSelected.
 */
public class ArticleActionsMenu {

    public interface LanguageListener {
        void onLanguageSelected(LanguageMenu.LanguageOption language);
    }

    private final Context context;
    private final LanguageMenu.LanguageOption translationLanguage;
    public Article article;
    public FlowMode mode;
    public MyLibraryItem issue;
    public LanguageListener onLanguageSelected;

    // translationLanguage is null when the article shows in its own language.
    public ArticleActionsMenu(Context context, LanguageMenu.LanguageOption translationLanguage) {
        this.context = context;
        this.translationLanguage = translationLanguage;
    }

    public void show() {
        if (translationLanguage == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(new CharSequence[]{translationLanguage.name}, (dialog, which) -> {
                    if (onLanguageSelected != null) {
                        onLanguageSelected.onLanguageSelected(translationLanguage);
                    }
                })
                .show();
    }
}
