/*
 * Routes an Rx emission by kind. Kind 0 reads the argument as a module id and the emission as an
 * int array, and posts both as a VoteEvent on the EventBus. Any other kind treats the argument as
 * an EditBookmarkDialog and the emission as a CollectionEvent, and updates that dialog according
 * to the event's type. The consumer keeps no state beyond its two final fields, so one instance
 * can take many emissions.
 */
package app.api;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.translation.EditBookmarkDialog;
import app.collections.CollectionEvent;
import app.collections.VoteEvent;
import io.reactivex.functions.Consumer;
import events.EventBus;

public final class ActionConsumer implements Consumer {
    public final int kind;
    public final Object arg;

    /**
     * The type of arg depends on kind: a String module id for kind 0, an EditBookmarkDialog
     * otherwise; a mismatch throws ClassCastException in accept.
     */
    public ActionConsumer(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void accept(Object p0) {
        int kind = this.kind;
        Object arg = this.arg;

        switch (kind) {
            case 0:
                String moduleId = (String) arg;
                int[] votes = (int[]) p0;
                EventBus.INSTANCE.post(new VoteEvent(moduleId, votes));
                return;
            default:
                EditBookmarkDialog dialog = (EditBookmarkDialog) arg;
                CollectionEvent collectionEvent = (CollectionEvent) p0;

                int eventType = collectionEvent.type;
                Collection modifiedCollection = collectionEvent.collection;

                // Type 0 deletes the collection, 1 clears the form, 3 loads the collection into
                // the form and 5 refreshes the save button; 2, 4 and any other type do nothing.
                switch (eventType) {
                    case 0:
                        dialog.deleteCollection(modifiedCollection, null, false);
                        return;
                    case 1:
                        dialog.setButtonsState(8, 0, 8, R.string.collection_options);
                        dialog.labelNameInput.getEditText().setText(null);
                        dialog.labelNameInput.setError(null);
                        // 8 is View.GONE, so the delete button is hidden after a reset.
                        dialog.deleteLabelButton.setVisibility(8);
                        return;
                    case 2:
                    default:
                        return;
                    case 3:
                        // Reset the form, then fill it from the edited collection
                        dialog.setButtonsState(8, 0, 8, R.string.collection_options);
                        dialog.labelNameInput.getEditText().setText(null);
                        dialog.labelNameInput.setError(null);
                        dialog.deleteLabelButton.setVisibility(8);
                        // The delete button becomes visible (0) only when the collection's type is
                        // 2; a collection of type 1, for example, leaves it gone (8).
                        dialog.deleteLabelButton.setVisibility(modifiedCollection.type == 2 ? 0 : 8);
                        dialog.labelNameInput.getEditText().setText(modifiedCollection.name);
                        dialog.labelNameInput.setError(null);
                        dialog.publicCheckBox.setChecked(modifiedCollection.isPublic);
                        dialog.collection = modifiedCollection;
                        return;
                    case 5:
                        dialog.updateSaveButton();
                }
        }
    }
}
