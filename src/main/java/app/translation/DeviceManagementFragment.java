package app.translation;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.List;

import homefeed.BookmarkAdapter;
import io.reactivex.functions.Consumer;

/** The labels loaded again with a given selection: they replace the dialog's check list. */
public final class DeviceManagementFragment implements Consumer<List<Collection>> {
    public final EditBookmarkDialog dialog;

    public DeviceManagementFragment(EditBookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(List<Collection> labels) {
        BookmarkAdapter adapter = dialog.presenter.map(labels);
        dialog.selection = adapter;
        dialog.bookmarksList.setAdapter(adapter);
        dialog.showContent();
    }
}
