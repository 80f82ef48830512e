package app.shared.main.common.localstore;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.localstore.LocalStoreMainTablet;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

/**
 * Hands a store row's existing adapter back to the row, so a row whose items came or went is
 * rebuilt (shown, hidden, resized) without loading its titles again.
 */
public class AdapterRefreshFactory extends ListLayoutRecyclerView.AdapterFactory {

    private final RecyclerView.Adapter adapter;

    // The page is the row's owner; the factory needs only its adapter.
    public AdapterRefreshFactory(LocalStoreMainTablet page, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return adapter;
    }
}
