/*
 * Holder for spacing rows: it binds no data and keeps nothing to release, so its view stays as
 * inflated for every item.
 */
package app.articlepreview;

import android.view.View;

import com.evsanor.pressreader.android.core.Service;

import app.articledetails.DisplayMode;
import cards.ArticleCardBinder;
import lq.Article;
import layout.ArticlePreviewLayoutManager;
import listeners.ArticleListener;

public final class SpacerHolder extends BaseViewHolder {

    public static final int DEFAULT_VALUE = 0;

    public SpacerHolder(View v) {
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
