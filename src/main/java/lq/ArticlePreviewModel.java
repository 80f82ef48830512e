package lq;

import java.util.List;

/**
 * A feed row that shows several articles side by side, in the order of items.
 */
public class ArticlePreviewModel implements Article {

    // The layout the row was grouped for, which picks the holder that draws it.
    public final int type;
    public final List<ArticleItem> items;

    public ArticlePreviewModel(int type, List<ArticleItem> items) {
        this.type = type;
        this.items = items;
    }

    @Override
    public int getType() {
        return type;
    }

    // The row stays where its first article was.
    @Override
    public long getItemId() {
        return items.isEmpty() ? -1 : items.get(0).getItemId();
    }

    @Override
    public String getTitle() {
        return items.isEmpty() ? null : items.get(0).getTitle();
    }
}
