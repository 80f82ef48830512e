/*
 * View holder for placeholder cards that adds only a view-type constant to ArticleCardViewHolder2.
 */
package app.articlepreview;

import android.view.View;

public final class PlaceholderViewHolder extends ArticleCardViewHolder2 {

    public static final int VIEW_TYPE_PLACEHOLDER = 0;

    public PlaceholderViewHolder(View v) {
        super(v);
    }

}
