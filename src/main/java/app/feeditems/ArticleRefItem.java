package app.feeditems;

import lq.Article;

/**
 * A feed row that stands for an article by reference (a bookmarked article the feed lists again
 * without its own block). Drawn as an article card; lists find it by the referenced article's id.
 */
public class ArticleRefItem implements Article {

    public final app.issue.Article ref;

    public ArticleRefItem(app.issue.Article ref) {
        this.ref = ref;
    }

    @Override
    public int getType() {
        return 1;
    }

    // The referenced article keeps the row's place across reloads.
    @Override
    public long getItemId() {
        return ref.id != null ? ref.id.hashCode() : -1;
    }

    @Override
    public String getTitle() {
        return ref.getTitle();
    }
}
