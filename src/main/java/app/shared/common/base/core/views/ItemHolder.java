package app.shared.common.base.core.views;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;

/** Holder of one cover cell of the store's rows and lists. */
public class ItemHolder extends RecyclerView.ViewHolder {
    public final LocalStoreNewspaperView thumbnailView;

    public ItemHolder(LocalStoreNewspaperView thumbnailView) {
        super(thumbnailView);
        this.thumbnailView = thumbnailView;
    }
}
