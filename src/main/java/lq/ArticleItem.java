package lq;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

/**
 * One article in the feed, with how the feed lays it out.
 */
public class ArticleItem implements Article {

    // Block type 1 is an article; rows made from an article directly are articles too.
    public int type = 1;

    // Null only in the placeholder row of an exhausted feed.
    public app.issue.Article article;
    // The feed section the article's block came in; null outside a sectioned feed.
    public HomeFeedSection section;

    // Set when a row is made for one article outside the feed's own layout, such as the article
    // shown above its related stories.
    public int viewType;
    public int displayMode;

    // Token the server sent with the article's block; null when it sent none.
    public String token;
    // The reader's network's comment or vote on the article, shown on the card; null when none.
    public tq.SocialInfo socialInfo;

    // Width in pixels the row gives the article; half the layout width beside a second article.
    public int width;
    public int spanCount;
    public boolean isLeftColumn;

    // Null until the layout has decided; a missing value counts as collapsed.
    public ArticleLayoutParams layoutParams;

    public ArticleItem() {
    }

    public ArticleItem(app.issue.Article article) {
        this.article = article;
    }

    // A row with a view type of its own is drawn by it rather than as its block type; an article
    // block (1) is drawn as the article card, view type 2 in every holder factory (1 is their
    // section header).
    @Override
    public int getType() {
        return viewType != 0 ? viewType : type == 1 ? 2 : type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getSectionId() {
        return section != null ? section.id : null;
    }

    /**
     * An article keeps its row across reloads by its key; a row without one has no stable id
     * (RecyclerView.NO_ID).
     */
    @Override
    public long getItemId() {
        return article != null && article.getKey() != null ? article.getKey().hashCode() : -1;
    }

    @Override
    public String getTitle() {
        return article != null ? article.getTitle() : null;
    }

    // The flow lists find an article's row by its article's id.
    public String getId() {
        return article != null ? article.getId() : null;
    }

    // Holders of multi-article rows read the slot's layout under these names.
    public ArticleLayoutParams getThumbnail() {
        return layoutParams;
    }

    public ArticleLayoutParams getOptions() {
        return layoutParams;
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
