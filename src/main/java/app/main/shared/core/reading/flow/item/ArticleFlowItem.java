package app.main.shared.core.reading.flow.item;

import app.issue.Article;
import app.main.shared.core.reading.flow.block.ArticleBlock;

/**
 * An article's row of a native flow list; the lists find an article's position by its id.
 */
public class ArticleFlowItem extends FlowItem {

    public final Article article;

    public ArticleFlowItem(ArticleBlock block) {
        super(block, block);
        this.article = block.article;
    }
}
