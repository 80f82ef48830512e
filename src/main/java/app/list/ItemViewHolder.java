package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder a ViewDelegate creates for its rows and gets back to bind; the delegate that made it
 * knows what its view holds.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
