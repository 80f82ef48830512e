package app.core.common.base.navigation;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.view.NavigationBarLayout;

import java.util.List;

/**
 * The More popup's rows: the entries that did not fit in the bar, each set up as the bar sets up
 * its own (same title, icon, state and tap), but without the bar's item sizing.
 */
public class MorePopupAdapter extends RecyclerView.Adapter<NavigationBarLayout.NavigationItemHolder> {
    private final NavigationBarLayout layout;
    private final List<NavigationBarLayout.NavigationEntry> entries;

    public MorePopupAdapter(NavigationBarLayout layout, List<NavigationBarLayout.NavigationEntry> entries) {
        this.layout = layout;
        this.entries = entries;
    }

    // setupItem takes a Profile row for a ProfileItemHolder, so that row gets its own kind.
    @Override
    public int getItemViewType(int position) {
        return NavigationBarLayout.NavigationEntry.Profile.equals(entries.get(position)) ? 1 : 0;
    }

    @Override
    public NavigationBarLayout.NavigationItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return layout.new ProfileItemHolder(inflater.inflate(R.layout.drawer_profile_small, parent, false));
        }
        return layout.new NavigationItemHolder(inflater.inflate(R.layout.navigation_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NavigationBarLayout.NavigationItemHolder holder, int position) {
        layout.setupItem(holder, entries.get(position), true);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
