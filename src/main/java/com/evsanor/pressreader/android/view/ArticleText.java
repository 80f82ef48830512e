package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The article body: its paragraphs, quotes and pictures one under the other. The reader can select
 * text in it; the title, subtitle, byline and copyright above and below count as part of the text,
 * so one tap elsewhere clears a selection wherever it is.
 */
public class ArticleText extends LinearLayout {

    /** Hears when the reader's text selection is cleared. */
    public interface Listener {
        void onSelectionCleared();
    }

    private Listener listener;
    private final List<TextView> articleViews = new ArrayList<>();

    public ArticleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The text views outside this container that belong to the article's text; nulls are skipped. */
    public void setArticleViews(TextView... views) {
        articleViews.clear();
        for (TextView view : views) {
            if (view != null) {
                articleViews.add(view);
            }
        }
    }

    public void clearSelection() {
        boolean cleared = false;
        for (int i = 0; i < getChildCount(); i++) {
            cleared |= clearSelection(getChildAt(i));
        }
        for (TextView view : articleViews) {
            cleared |= clearSelection(view);
        }
        if (cleared && listener != null) {
            listener.onSelectionCleared();
        }
    }

    private static boolean clearSelection(View view) {
        if (!(view instanceof TextView)) {
            return false;
        }
        TextView textView = (TextView) view;
        if (!textView.hasSelection() || !(textView.getText() instanceof Spannable)) {
            return false;
        }
        Selection.removeSelection((Spannable) textView.getText());
        return true;
    }
}
