/*
 * Receives the loaded collections, has the dialog's presenter turn them into a BookmarkAdapter,
 * ticks the dialog's current collection in it, and installs that adapter both as the dialog's
 * selection and as its list's adapter before showing the content.
 */
package functions;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.List;

import app.translation.CollectionsDialog;
import homefeed.BookmarkAdapter;
import io.reactivex.functions.Consumer;

/** The collections dialog's list has loaded: it is shown with the current collection ticked. */
public final class ResultConsumer implements Consumer<List<Collection>> {
    public final int kind;
    public final CollectionsDialog dialog;

    public ResultConsumer(int kind, CollectionsDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void accept(List<Collection> collections) {
        BookmarkAdapter adapter = dialog.presenter.map(collections);
        // With no current collection, or one without an id, nothing is ticked.
        if (dialog.selectedCollection != null && dialog.selectedCollection.id != null) {
            adapter.selected.add(dialog.selectedCollection.id);
        }
        dialog.selection = adapter;
        dialog.bookmarksList.setAdapter(adapter);
        dialog.showContent();
    }
}
