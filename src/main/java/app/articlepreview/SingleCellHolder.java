/*
 * Binds an article card whose title and summary share a budget of four text lines, with a cover
 * sized at two-thirds of its width. The base binding runs first, then the title is measured with
 * StaticLayout to decide how the lines are split.
 */
package app.articlepreview;

import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.arkansas.android.R;

import utils.AccountUtils;
import app.articledetails.DisplayMode;
import app.issue.Article;
import app.issue.Picture;
import cards.ArticleCardBinder;
import lq.ArticleItem;
import layout.ArticlePreviewLayoutManager;
import app.layout.ArticlePreviewUtils;
import listeners.ArticleListener;

public final class SingleCellHolder extends CardViewHolder {

    public static final int DEFAULT_FLAG = 0;

    public SingleCellHolder(View index) {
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

        super.bind(model, listener, articleBinder, manager, mode);

        // 24 dp of the cell width is kept from the text. If no positive width remains, the line
        // split is skipped and only the style is applied.
        int textWidth = model.width - AccountUtils.dpToPx(24);
        if (textWidth > 0) {
            itemView.setTag(R.string.home_feed_single_cell_is_left, model.isLeftColumn);

            Article article = model.article;
            String title = article.getSummary(true) != null ? article.getSummary(true).text : "";
            // Measured with the title view's own paint, so the line count matches what it will
            // draw. A 3-line title keeps 3 lines and leaves 1 for the summary; a 6-line title is
            // cut to 4, and the summary gets 0 lines and is hidden.
            StaticLayout layout = new StaticLayout(title, titleView.getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true);
            titleView.setMaxLines(Math.min(4, layout.getLineCount()));

            if (summaryView != null) {
                int summaryLines = Math.max(0, 4 - layout.getLineCount());
                summaryView.setVisibility(summaryLines > 0 ? View.VISIBLE : View.GONE);
                summaryView.setMaxLines(summaryLines);
                summaryView.setText(article.getDescription());
            }
        }

        ArticlePreviewUtils.applyStyle(titleView, null, dateView, summaryView);
    }

    @Override
    public boolean showsFooter() {
        return false;
    }

    @Override
    public boolean showsDivider() {
        return false;
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams(int parentWidth, Picture referencePicture) {
        // Before layout the cover has no width, so the width is estimated as half the parent width
        // less three paddings. For example, 1080 px with 24 px padding gives (1080 - 72) / 2 = 504
        // wide and 336 high.
        View coverView = this.coverView;
        int width = coverView.getWidth() > 0 ?
                coverView.getWidth()
                : (parentWidth - itemView.getPaddingLeft() * 3) / 2;
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * 2 / 3;
        return layoutParams;
    }
}
