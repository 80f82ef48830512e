package app.shared.main.common.localstore;

import com.evsanor.pressreader.android.localstore.LocalStoreMainTablet;

/**
 * The tablet store's featured rows under the top tile: a grid of the given columns and rows
 * (tablet lists run sideways, so the span is the row count).
 */
public class FeaturedGridOptions extends LocalStoreMainTablet.SectionOptions {

    private final int columns;
    private final int rows;

    public FeaturedGridOptions(LocalStoreMainTablet page, int columns, int rows) {
        page.super();
        this.columns = columns;
        this.rows = rows;
        maxRows = rows;
    }

    @Override
    public int getSpanCount() {
        return Math.max(1, rows);
    }
}
