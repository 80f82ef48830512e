package app.shared.main.common.localstore;

import com.evsanor.pressreader.android.localstore.LocalStoreMainTablet;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

/**
 * The tablet store's featured top tile: one cover spanning the featured columns, in a list of the
 * height the page worked out for it.
 */
public class FeaturedTopOptions extends LocalStoreMainTablet.SectionOptions {

    private final int columns;
    private final int height;

    public FeaturedTopOptions(LocalStoreMainTablet page, int columns, int height) {
        page.super();
        this.columns = columns;
        this.height = height;
    }

    @Override
    public void resize(ListLayoutRecyclerView list) {
        list.setHeight(height);
    }

    @Override
    public int getSpanCount() {
        // the one tile fills the strip: a single row
        return columns > 0 ? 1 : 0;
    }
}
