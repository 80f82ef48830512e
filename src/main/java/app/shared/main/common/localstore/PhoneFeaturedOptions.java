package app.shared.main.common.localstore;

import com.evsanor.pressreader.android.localstore.LocalStoreMainTablet;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

/** The phone store's featured strip: one row of covers in the strip's fixed height. */
public class PhoneFeaturedOptions extends LocalStoreMainTablet.SectionOptions {

    public PhoneFeaturedOptions(LocalStoreMainTablet page) {
        page.super();
    }

    @Override
    public void resize(ListLayoutRecyclerView list) {
        // the page sets the strip's height itself
    }

    @Override
    public int getSpanCount() {
        return 1;
    }
}
