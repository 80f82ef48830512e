package lq;

/**
 * One article in the feed, with how the feed lays it out.
 */
public class ArticleItem {

    // Set when a row is made for one article outside the feed's own layout, such as the article
    // shown above its related stories.
    public int viewType;
    public int displayMode;

    // Token the server sent with the article's block; null when it sent none.
    public String token;

    // Width in pixels the row gives the article; half the layout width beside a second article.
    public int width;
    public int spanCount;
    public boolean isLeftColumn;

    // Null until the layout has decided; a missing value counts as collapsed.
    public ArticleLayoutParams layoutParams;

    public ArticleItem() {
    }

    /**
     * How an article's card is drawn in its slot.
     */
    public static class ArticleLayoutParams {
        public boolean expanded;

        public ArticleLayoutParams() {
        }
    }
}
