/*
 * Builds the styled text for the article copy view once that view has been laid out, because the
 * divider spans need the text view's measured width. On the first global layout it unregisters
 * itself and appends, in order: the title, the subtitle, a divider, the issue description and
 * byline, a second divider, and the body lines. While appending it records index marks, then uses
 * them to set size and colour spans over each range. It finally puts the result on the text view.
 */
package app.translation;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView;

import java.util.Iterator;

import app.issue.Article;
import logging.Logger2;
import spans.DividerSpan;

public final class ArticleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Article article;
    public final CopyArticleView view;
    public ArticleLayoutListener(CopyArticleView copyArticleView, Article article) {
        this.view = copyArticleView;
        this.article = article;
    }
    @Override
    public final void onGlobalLayout() {
        // The listener is removed first so the text is built once; otherwise every later layout
        // pass would rebuild the text and reset it.
        this.view.textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!(this.article.getTitle(true) == null || this.article.getTitle(true).isEmpty())) {
            spannableStringBuilder.append(this.article.getTitle(true).text).append("\n\n");
        }
        // At this point the builder holds only the title and its blank line, so bold (style 1) and
        // 26sp cover just that range. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later
        // does not inherit these spans.
        spannableStringBuilder.setSpan(new StyleSpan(1), 0, spannableStringBuilder.length(), 33);
        spannableStringBuilder.setSpan(
            new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 26.0f, this.view.getResources().getDisplayMetrics())),
            0, spannableStringBuilder.length(), 33);
        // Start of the subtitle, so its 22sp span begins after the title's range.
        int length = spannableStringBuilder.length();
        if (!(this.article.getSubtitle() == null || this.article.getSubtitle().isEmpty())) {
            spannableStringBuilder.append(this.article.getSubtitle().text).append("\n\n");
            spannableStringBuilder.setSpan(
                new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 22.0f, this.view.getResources().getDisplayMetrics())),
                length, spannableStringBuilder.length(), 33);
        }
        // Start of the meta block (divider, issue description, byline, second divider), which
        // later gets grey 12sp.
        int length2 = spannableStringBuilder.length();
        // The single space is a placeholder character carrying a DividerSpan sized to the text
        // view's width. That width is only known after layout, which is why this work runs in a
        // layout listener.
        spannableStringBuilder.append(" ");
        spannableStringBuilder.setSpan(new DividerSpan(this.view.textView.getWidth()), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), 33);
        if (this.article.issue != null) {
            spannableStringBuilder.append(this.article.issue.getDescription());
        }
        if (!(this.article.getByline() == null || this.article.getByline().isEmpty())) {
            spannableStringBuilder.append(this.article.getByline().text);
        }
        spannableStringBuilder.append("\n");
        spannableStringBuilder.append(" ");
        spannableStringBuilder.setSpan(new DividerSpan(this.view.textView.getWidth()), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), 33);
        spannableStringBuilder.append("\n");
        // End of the meta block. The two newlines that follow belong to neither the meta range nor
        // the body range.
        int length3 = spannableStringBuilder.length();
        spannableStringBuilder.append("\n");
        spannableStringBuilder.append("\n");
        // Start of the body; everything from here to the end gets 18sp.
        int length4 = spannableStringBuilder.length();
        try {
            // Each body line is indented with two tabs and ends with a newline. If getTextLines or
            // iteration throws, the error is logged and the lines appended so far are kept, so the
            // title and meta text still show.
            Iterator<String> it = this.article.getTextLines(false, true, false).iterator();
            while (it.hasNext()) {
                spannableStringBuilder.append("\t\t").append(it.next()).append("\n");
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
        spannableStringBuilder.setSpan(
            new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 18.0f, this.view.getResources().getDisplayMetrics())),
            length4, spannableStringBuilder.length(), 33);
        // Black covers the whole text. The grey span (0xFF888888) and the 12sp span are added
        // afterwards over the meta range only, so they are applied after the black for that range.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(-16777216), 0, spannableStringBuilder.length(), 33);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(-7829368), length2, length3, 33);
        spannableStringBuilder.setSpan(
            new AbsoluteSizeSpan((int) TypedValue.applyDimension(2, 12.0f, this.view.getResources().getDisplayMetrics())),
            length2, length3, 33);
        this.view.textView.setText(spannableStringBuilder);
    }
}
