package app.main.shared.core.reading.flow.control;

import android.view.View;
import android.widget.ImageView;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import app.issue.parse.MyLibraryItem;
import app.session3.ToolbarItemView;
import events.EventBus;

/**
 * The issue text flow's favourite button: flips the publication's favourite flag and its icon,
 * then asks the reader under the flow to store it (the Favorites toolbar event).
 */
public final class FavouriteClickListener implements View.OnClickListener {

    // The issue text flow the button is in.
    public final View view;
    public final MyLibraryItem issue;
    public final CatalogEntry entry;

    public FavouriteClickListener(View view, MyLibraryItem issue, CatalogEntry entry) {
        this.view = view;
        this.issue = issue;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        entry.favorite = !entry.favorite;
        ((ImageView) v).setImageResource(entry.favorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_empty_white);
        EventBus.post(new ToolbarItemView(ToolbarItemView.ToolbarItem.Favorites));
    }
}
