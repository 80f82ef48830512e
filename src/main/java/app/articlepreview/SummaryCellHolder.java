/*
 * Binds an article card with a cover beside its text, in a collapsed or an expanded form. bind
 * works out the width left for text next to the cover and records whether the item is collapsed.
 * Both values are kept in fields for adjustHeight, which then sets the cover height to the
 * measured height of the collapsed title plus the footer.
 */
package app.articlepreview;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.arkansas.android.R;

import app.articledetails.DisplayMode;
import app.issue.Article;
import app.issue.Picture;
import cards.ArticleCardBinder;
import lq.ArticleItem;
import layout.ArticlePreviewLayoutManager;
import app.layout.ArticlePreviewUtils;
import listeners.ArticleListener;

public final class SummaryCellHolder extends CardViewHolder {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Width available for title text beside the cover; bind sets it and adjustHeight reuses it.
     */
    public int textWidth = 0;
    public boolean collapsed = false;

    public SummaryCellHolder(View index) {
        super(index);
    }

    @Override
    public void clearViews() {
        super.clearViews();
        ArticlePreviewUtils.clearStyle(titleView);
    }

    @Override
    public void bind(ArticleItem model, ArticleListener listener,
                     ArticleCardBinder articleBinder,
                     ArticlePreviewLayoutManager manager, DisplayMode mode) {

        // Collapsed unless the model carries layout params marked expanded; null params count as
        // collapsed.
        collapsed = model.layoutParams == null || !model.layoutParams.expanded;

        if (coverView != null) {
            ViewGroup.MarginLayoutParams parentLayoutParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) coverView.getParent()).getLayoutParams();
            ViewGroup.MarginLayoutParams coverViewLayoutParams = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
            // Worked out before super.bind: the cell width minus the cover width, the cover
            // parent's left margin and a horizontal margin on each side. For example, 1080 - 300 -
            // 24 - 2 * 32 = 692.
            textWidth = model.width
                    - coverViewLayoutParams.width
                    - parentLayoutParams.leftMargin
                    - itemView.getResources().getDimensionPixelOffset(R.dimen.feed_horizontal_margin) * 2;
        }

        super.bind(model, listener, articleBinder, manager, mode);

        if (coverView != null && textWidth > 0) {
            if (collapsed) {
                // A collapsed title gets up to 5 lines, and adjustHeight later sizes the cover to
                // match it.
                titleView.setMaxLines(5);
            } else {
                Article article = model.article;
                String title = article.getSummary(true) != null ? article.getSummary(true).text : "";
                // A blank title hides the title view and leaves lines at 0, so the summary gets
                // all four lines. Otherwise the title takes up to four lines and the summary gets
                // the rest.
                int lines = 0;
                if (TextUtils.isEmpty(title.trim())) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    StaticLayout layout = new StaticLayout(title, titleView.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
                    lines = layout.getLineCount();
                    titleView.setMaxLines(Math.min(4, lines));
                }

                if (summaryView != null) {
                    int summaryLines = Math.max(0, 4 - lines);
                    summaryView.setVisibility(summaryLines > 0 ? View.VISIBLE : View.GONE);
                    summaryView.setMaxLines(summaryLines);

                    // The summary style is reset before the new text is set; the text is null when
                    // the summary has no lines.
                    ArticlePreviewUtils.resetStyle(summaryView);
                    summaryView.setText(summaryLines > 0 ? article.getDescription() : null);
                }
            }
        }

        ArticlePreviewUtils.applyStyle(titleView, null, dateView, summaryView);
    }

    @Override
    public void adjustHeight(ArticleCardBinder articleBinder, ArticlePreviewLayoutManager manager, Picture cover) {
        if (collapsed) {
            // Only the collapsed form resizes the cover. The title is measured again at textWidth
            // and limited to its max lines, and the cover height becomes the bottom of the last
            // shown line plus the footer height and bottom margin. Seven measured lines with a max
            // of 5 use the bottom of line index 4.
            StaticLayout layout = new StaticLayout(titleView.getText(),
                    titleView.getPaint(),
                    textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
            int lines = Math.min(titleView.getMaxLines(), layout.getLineCount());
            ViewGroup.MarginLayoutParams footerLayoutParams = (ViewGroup.MarginLayoutParams) footerView.getLayoutParams();
            coverView.getLayoutParams().height = layout.getLineBottom(lines - 1)
                    + footerLayoutParams.height
                    + footerLayoutParams.bottomMargin;
        }

        super.adjustHeight(articleBinder, manager, cover);
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams(int width, Picture referencePicture) {
        // Returns the cover's current params unchanged, ignoring the width and the reference
        // picture.
        return coverView.getLayoutParams();
    }
}
