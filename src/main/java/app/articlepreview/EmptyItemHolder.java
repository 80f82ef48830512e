/*
 * Holder for an empty feed item that owns only a text view and keeps no state, so recycle has
 * nothing to release.
 */
package app.articlepreview;

import android.view.View;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.articledetails.DisplayMode;
import cards.ArticleCardBinder;
import lq.Article;
import app.feed.EmptyItem;
import layout.ArticlePreviewLayoutManager;
import listeners.ArticleListener;

public final class EmptyItemHolder extends BaseViewHolder {

    public static final int DEFAULT_VALUE = 0;

    public final TextView textView;

    public EmptyItemHolder(View v) {
        super(v);

        textView = v.findViewById(R.id.text);
    }

    @Override
    public void recycle() {

    }

    @Override
    public void bind(Service service, Article data, ArticleListener listener,
                     ArticleCardBinder articleBinder,
                     ArticlePreviewLayoutManager manager, DisplayMode mode) {

        // data must be an EmptyItem, or the cast throws ClassCastException; the text view is then
        // cleared, not filled from the item.
        EmptyItem block = (EmptyItem) data;
        textView.setText(null);
    }
}
