package app.feed;

import lq.Article;

/**
 * A row that only takes up space in the feed; it has nothing to show.
 */
public class EmptyItem implements Article {

    @Override
    public int getType() {
        return 5;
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
