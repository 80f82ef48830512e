package homefeed;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The labels (collections) a bookmark can be filed under, one check box each. selected holds the
 * ids ticked; the bookmark dialog compares it with the labels it opened with. The last row opens
 * the form that creates a label.
 */
public final class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Collection> collections = new ArrayList<>();
    public final HashSet<String> selected;

    public BookmarkAdapter(List<Collection> collections, HashSet<String> selected) {
        this.collections.addAll(collections);
        this.selected = selected != null ? new HashSet<>(selected) : new HashSet<>();
    }

    /** New labels after a reload; the ticks stay with the ids that are still there. */
    public void setItems(List<Collection> items) {
        collections.clear();
        collections.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == collections.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            TextView row = new TextView(parent.getContext());
            row.setText(com.evsanor.arkansas.android.R.string.collection_new);
            row.setPadding(0, 24, 0, 24);
            // The bookmark dialog shows its empty form on this event.
            row.setOnClickListener(view -> events.EventBus.INSTANCE.post(new app.collections.CollectionEvent(1, null)));
            return new RecyclerView.ViewHolder(row) { };
        }
        CheckBox checkBox = new CheckBox(parent.getContext());
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LabelHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof LabelHolder)) {
            return;
        }
        Collection collection = collections.get(position);
        CheckBox checkBox = ((LabelHolder) holder).checkBox;
        // The listener is dropped before the state is set, so binding does not count as a tick.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(collection.name);
        checkBox.setChecked(selected.contains(collection.id));
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selected.add(collection.id);
            } else {
                selected.remove(collection.id);
            }
            // The bookmark dialog refreshes its save button on a changed tick.
            events.EventBus.INSTANCE.post(new app.collections.CollectionEvent(5, collection));
        });
    }

    @Override
    public int getItemCount() {
        return collections.size() + 1;
    }

    public static final class LabelHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;

        public LabelHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
