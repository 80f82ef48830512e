package app.shared.common.base.localstore;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.localstore.LocalStoreMainPhone;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

/**
 * Settings of the phone's featured row: a looping strip of covers that stops on a cover when a
 * fling ends, one cover per column.
 */
public class FeaturedSettings extends LocalStoreMainPhone.SectionSettings {

    public FeaturedSettings(LocalStoreMainPhone phone) {
        // SectionSettings is an inner class of the page.
        phone.super();
    }

    @Override
    public int columnCount() {
        return 1;
    }

    @Override
    public void onAttach(ListLayoutRecyclerView view) {
        RecyclerView list = view.getCurrentList();
        // Called on every content change: the helper is attached once per list.
        if (list.getOnFlingListener() == null) {
            new LinearSnapHelper().attachToRecyclerView(list);
        }
    }
}
