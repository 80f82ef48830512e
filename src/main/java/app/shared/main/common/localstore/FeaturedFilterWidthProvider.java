package app.shared.main.common.localstore;

import com.evsanor.pressreader.android.localstore.LocalStoreMainTablet;

/**
 * The featured strip's browse tiles: at most maxCount of them, sharing the strip's width (the given
 * columns of covers with their shadows) evenly.
 */
public class FeaturedFilterWidthProvider extends LocalStoreMainTablet.ColumnWidthProvider {

    private final LocalStoreMainTablet page;
    private final int columns;

    public FeaturedFilterWidthProvider(LocalStoreMainTablet page, int maxCount, int columns) {
        super(maxCount);
        this.page = page;
        this.columns = columns;
    }

    @Override
    public Integer getWidth(CatalogBrowseAdapter.Holder holder, int position) {
        int strip = (page.shadowPadding.left + page.shadowPadding.right + page.layoutMetrics.itemWidth) * columns;
        return strip / Math.max(1, maxCount);
    }
}
