package com.evsanor.pressreader.android.reading.nativeflow.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.issue.Article;
import theme.ReadingContext;
import utils.AccountUtils;

/**
 * An article of the page opened from its popup on the page itself: its headings and text,
 * continuations included, in a scrolling dialog over the page. The context carries the reading
 * theme, so the dialog takes the reader's colours.
 */
public class ArticleDialog extends Dialog {
    private final Article article;

    public ArticleDialog(ReadingContext context, Article article) {
        super(context);
        this.article = article;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(getContext());
        int padding = AccountUtils.dpToPx(16);
        text.setPadding(padding, padding, padding, padding);
        text.setTextIsSelectable(true);
        text.setText(TextUtils.join("\n\n", article.getTextLines(true, true, false)));
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
        setCanceledOnTouchOutside(true);
    }
}
