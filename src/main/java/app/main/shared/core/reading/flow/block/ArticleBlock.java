package app.main.shared.core.reading.flow.block;

import app.issue.Article;
import lq.ArticleItem;

/**
 * An article's block in a native flow list. It is drawn as the feed's article card (view type 2),
 * so it is the feed's article row; item is the row the flow's source holds, which the bookmarks
 * list removes from the source when the article's bookmark is deleted.
 */
public class ArticleBlock extends ArticleItem implements FlowBlock {

    public final ArticleItem item;

    public ArticleBlock(Article article) {
        super(article);
        this.item = this;
    }

    @Override
    public String getArticleId() {
        return getId();
    }
}
