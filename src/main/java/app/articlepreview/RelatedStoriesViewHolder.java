/*
 * Article card holder that adds a related-stories strip. bind binds the base card first and then,
 * if the layout has a related_stories view, fills the strip with the article's related stories,
 * the layout width and a RelatedStoryClickListener. onParallax applies the base card's parallax
 * and then sets a horizontal translation for each child of the strip. A child keeps a shift only
 * while it is already translated to the right.
 */
package app.articlepreview;

import android.view.View;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;

import cards.ArticleCardBinder;

import app.articledetails.DisplayMode;

import lq.ArticleItem;

import layout.ArticlePreviewLayoutManager;

import listeners.ArticleListener;

import utils.AccountUtils;

public final class RelatedStoriesViewHolder extends ArticleCardViewHolder2 {

    public static final int VIEW_TYPE_RELATED = 0;

    public final RelatedStoriesView relatedStories;

    public RelatedStoriesViewHolder(View v) {
        super(v);
        this.relatedStories = (RelatedStoriesView) v.findViewById(R.id.related_stories);
    }

    @Override
    public final void onParallax(int x) {
        super.onParallax(x);
        // When x is 0 or negative the base offset stays 0, so the first three children are set to
        // 0.
        int xOffset = 0;
        if (x > 0) {
            xOffset = this.relatedStories.container.getWidth();
            // Base offset is the container width over 2.5 plus x over 4 for two children, or over
            // 3 otherwise. For example, width 600, x 90 and three children give 240+30 = 270.
            xOffset = (int) (((double) xOffset) / 2.5d) + x / (this.relatedStories.container.getChildCount() == 2 ? 4 : 3);
        }
        // Children are shifted by a step that shrinks for each following child.
        x = Math.min(this.relatedStories.container.getChildCount(), 3);
        int index = 0;
        for (; index < this.relatedStories.container.getChildCount(); index++) {
            int k = x - 1;
            x = xOffset - AccountUtils.dpToPx(30) * x;
            // Continuing that example, with dpToPx(30) at 30 the children get 270-90 = 180, 270-60
            // = 210 and 270-30 = 240. A child whose result is not positive, or which is not
            // already translated right, is set to 0.
            if (x <= 0 || !(this.relatedStories.container.getChildAt(index).getTranslationX() > 0.0f)) {
                x = 0;
            }
            this.relatedStories.container.getChildAt(index).setTranslationX((float) x);
            x = k;
        }
    }

    @Override
    public final void bind(Service service, ArticleItem article, ArticleListener callback, ArticleCardBinder articleCardExtender, ArticlePreviewLayoutManager layout, DisplayMode mode) {
        super.bind(service, article, callback, articleCardExtender, layout, mode);
        // When the layout has no related_stories view, findViewById gave null and only the base
        // card is bound.
        if (this.relatedStories == null) {
            return;
        }
        this.relatedStories.bind(article.article.relatedStories, layout.width, new RelatedStoryClickListener(callback));
    }

}
