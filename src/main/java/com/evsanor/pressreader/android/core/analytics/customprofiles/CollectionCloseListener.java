/*
 * Feeds a freshly loaded collection list into a CollectionsDialog: the list replaces the items of
 * the dialog's selection, and the dialog then shows its content.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.List;

import app.translation.CollectionsDialog;
import io.reactivex.functions.Consumer;

/** The collections dialog's list loaded again (after an edit): the shown list takes the new items. */
public final class CollectionCloseListener implements Consumer<List<Collection>> {
    public final int kind;
    public final CollectionsDialog dialog;

    public CollectionCloseListener(int kind, CollectionsDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void accept(List<Collection> collections) {
        // Without a selection the items are skipped, but the dialog still shows its content.
        if (dialog.selection != null) {
            dialog.selection.setItems(collections);
            dialog.selection.notifyDataSetChanged();
        }
        dialog.showContent();
    }
}
