/*
 * Shows a list of URL strings as padded text rows, one per link. setLinks replaces the whole list
 * and redraws it. Each bound row shows its URL; a tap opens a dialog with that URL, whose OK
 * button hands it to a TaggedClickListener of kind 1, while cancel only closes the dialog.
 */
package app.links;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.arkansas.android.R;

import java.util.ArrayList;
import java.util.List;

import app.common.TaggedClickListener;

/**
 * A list of web links (an article's or a post's). A tapped link asks first, then opens in the
 * browser (TaggedClickListener's link kind).
 */
public class LinksAdapter extends RecyclerView.Adapter<LinksAdapter.LinkViewHolder> {

    public final List<String> links = new ArrayList<>();

    /**
     * Copies the given URLs into the held list, so later changes to the caller's list do not reach
     * the adapter; null leaves the list empty.
     */
    public void setLinks(List<String> urls) {
        links.clear();
        if (urls != null) {
            links.addAll(urls);
        }
        // Every row may have changed, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converts 12 dp to pixels for the device; at density 2.0 this is 24 px on each side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LinkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkViewHolder holder, int position) {
        holder.bind(links.get(position));
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public int getItemViewType(int position) {
        return LinkViewHolder.viewType;
    }

    public static final class LinkViewHolder extends RecyclerView.ViewHolder {
        // The only row type of the list.
        public static final int viewType = 1;

        public LinkViewHolder(@NonNull TextView itemView) {
            super(itemView);
        }

        public void bind(final String url) {
            ((TextView) itemView).setText(url);
            // The listener is set again on every bind, so a recycled row opens the dialog for the
            // URL it shows now, not the one it showed before.
            itemView.setOnClickListener(v -> new AlertDialog.Builder(v.getContext())
                    .setMessage(url)
                    .setPositiveButton(R.string.btn_ok, new TaggedClickListener(1, this, url))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show());
        }
    }
}
