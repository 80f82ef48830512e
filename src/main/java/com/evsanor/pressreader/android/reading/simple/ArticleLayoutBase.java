package com.evsanor.pressreader.android.reading.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.issue.Article;

/**
 * The page of one article in the article pager (text layout, web text or the native details
 * view). The pager asks every page to lay out again after the reading settings change.
 */
public class ArticleLayoutBase extends FrameLayout {
    // The article the page shows; null until one is set.
    public Article article;

    public ArticleLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the shown article again; a page without its own rebuild only lays out anew. */
    public void reload() {
        requestLayout();
        invalidate();
    }

    /** The reading settings (text size, font, theme) changed. */
    public void refreshLayout() {
        reload();
    }
}
