package app.feeditems;

import lq.Article;

/**
 * The row at the end of a page while the feed may still load more (after an empty or a failed
 * page).
 */
public class LoadingItem implements Article {

    // Drawn on the loading layout, with its show-more button.
    @Override
    public int getType() {
        return -2;
    }

    @Override
    public long getItemId() {
        return -1;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
