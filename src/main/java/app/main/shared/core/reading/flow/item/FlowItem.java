package app.main.shared.core.reading.flow.item;

import app.homefeed.items.FeedItemWrapper;
import app.main.shared.core.reading.flow.block.ArticleBlock;
import app.main.shared.core.reading.flow.block.FlowBlock;
import lq.Article;
import lq.ArticleItem;

/**
 * A row of a native flow list as the lists read it back from the adapter: the feed row and, when
 * the row is one of the flow's blocks, that block (null for the adapter's loading and error rows
 * and for feed rows that are no block).
 */
public class FlowItem extends FeedItemWrapper {

    public final FlowBlock block;

    public FlowItem(Article row, FlowBlock block) {
        super(row);
        this.block = block;
    }

    // The adapter keeps the feed's rows; an article row is read as its article's block.
    public static FlowItem of(FeedItemWrapper row) {
        if (row instanceof FlowItem) {
            return (FlowItem) row;
        }
        Article listable = row.getListable();
        if (listable instanceof ArticleBlock) {
            return new ArticleFlowItem((ArticleBlock) listable);
        }
        if (listable instanceof ArticleItem && ((ArticleItem) listable).article != null) {
            return new ArticleFlowItem(new ArticleBlock(((ArticleItem) listable).article));
        }
        return new FlowItem(listable, listable instanceof FlowBlock ? (FlowBlock) listable : null);
    }
}
