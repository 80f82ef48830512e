package lq;

import tq.ArticleInfo;

/**
 * A feed block (block type 22) that carries a gift campaign's issue.
 */
public class ArticleWrapperBlock implements Article {

    public final ArticleInfo info;
    // Null when the server sent no token with the block.
    public final String token;

    public ArticleWrapperBlock(ArticleInfo info, String token) {
        this.info = info;
        this.token = token;
    }

    // Drawn by GiftHolder.
    @Override
    public int getType() {
        return 7;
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
