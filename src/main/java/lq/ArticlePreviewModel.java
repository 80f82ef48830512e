package lq;

import java.util.List;

/**
 * A feed row that shows several articles side by side, in the order of items.
 */
public class ArticlePreviewModel {

    public final List<ArticleItem> items;

    public ArticlePreviewModel(List<ArticleItem> items) {
        this.items = items;
    }
}
