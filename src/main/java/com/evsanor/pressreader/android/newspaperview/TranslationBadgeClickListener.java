package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * Kind 4: a tap on an article's translation badge (ArticleDetailsView) goes back to the original
 * text when the article is shown translated; otherwise it opens the article menu, where the
 * reader picks a language.
 */
public final class TranslationBadgeClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public TranslationBadgeClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ArticleDetailsView details = (ArticleDetailsView) target;
        if (details.translationRequest != null) {
            details.restoreArticle();
            details.setTranslationBadge(new app.common.Resource.Empty<>());
        } else {
            details.showMenu();
        }
    }
}
