/*
 * Holder that shows a raw text block as a header line; it keeps no state, so recycle has nothing
 * to release.
 */
package app.articlepreview;

import android.view.View;
import android.widget.TextView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.articledetails.DisplayMode;
import cards.ArticleCardBinder;
import lq.Article;
import lq.RawBlock;
import layout.ArticlePreviewLayoutManager;
import listeners.ArticleListener;

public final class HeaderItemHolder extends BaseViewHolder {

    public static final int DEFAULT_VALUE = 0;

    public final TextView textView;

    public HeaderItemHolder(View v) {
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

        // data must be a RawBlock, or the cast throws ClassCastException; its text goes straight
        // into the text view.
        RawBlock block = (RawBlock) data;
        textView.setText(block.text);
    }
}
