package cards;

import lq.Article;

/**
 * The only row of a search that found nothing.
 */
public class NoResultsCard implements Article {

    // Drawn on the search_nothing layout.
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
