/*
 * Holder for a placeholder slot: bind and recycle do nothing, so the item's view stays exactly as
 * inflated and holds no data.
 */
package app.articlepreview;

import android.view.View;

import com.evsanor.pressreader.android.core.Service;

import app.articledetails.DisplayMode;
import cards.ArticleCardBinder;
import lq.Article;
import layout.ArticlePreviewLayoutManager;
import listeners.ArticleListener;

public final class PlaceholderHolder extends BaseViewHolder {

    public static final int DEFAULT_VALUE = 0;

    public PlaceholderHolder(View v) {
        super(v);
    }

    @Override
    public void recycle() {

    }

    @Override
    public void bind(Service service, Article data, ArticleListener listener,
                     ArticleCardBinder articleBinder,
                     ArticlePreviewLayoutManager manager, DisplayMode mode) {

    }
}
