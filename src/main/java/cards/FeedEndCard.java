package cards;

import lq.Article;

/**
 * The last row of a feed that has nothing more to load.
 */
public class FeedEndCard implements Article {

    // Drawn on the end-of-stream layout.
    @Override
    public int getType() {
        return 6;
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
