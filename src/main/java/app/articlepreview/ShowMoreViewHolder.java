/*
 * Holder for the show-more row. It finds show_more_button when it is constructed. Both bind and
 * recycle are empty, so the row looks the same at every position and this class sets no click
 * handler on the button.
 */
package app.articlepreview;

import android.view.View;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

import cards.ArticleCardBinder;

import app.articledetails.DisplayMode;

import lq.Article;

import layout.ArticlePreviewLayoutManager;

import listeners.ArticleListener;

public final class ShowMoreViewHolder extends BaseViewHolder {

    public static final int VIEW_TYPE_SHOW_MORE = 0;

    public final TextView showMoreButton;

    public ShowMoreViewHolder(View v) {
        super(v);
        this.showMoreButton = (TextView) v.findViewById(R.id.show_more_button);
    }

    @Override
    public final void bind(Service service, Article article, ArticleListener callback, ArticleCardBinder articleCardExtender, ArticlePreviewLayoutManager layout, DisplayMode mode) {
    }

    @Override
    public final void recycle() {
    }

}
