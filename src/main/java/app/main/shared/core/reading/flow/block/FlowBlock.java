package app.main.shared.core.reading.flow.block;

/**
 * One block of a native flow list: an article, a page number marker of the text flow.
 * The lists draw their rows with the home feed's adapter, so a block is a feed row; its type is
 * the row's view type (1 a page marker, 2 an article card).
 */
public interface FlowBlock extends lq.Article {
    // The article the block shows; the home feed list scrolls to a block by it.
    default String getArticleId() {
        return null;
    }
}
