package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.issue.Article;
import app.translation.ArticleLayoutListener;
import utils.AccountUtils;

/**
 * An article's text to select and copy. ArticleLayoutListener builds it (headline, subtitle, the
 * issue and byline between rules, the body) once the text view has its width.
 */
public class CopyArticleView extends ScrollView {
    public final TextView textView;

    public CopyArticleView(Context context, Article article) {
        super(context);
        textView = new TextView(context);
        int padding = AccountUtils.dpToPx(16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextIsSelectable(true);
        addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ArticleLayoutListener(this, article));
    }
}
