package app.translation;

import android.view.View;

/** The delete button of the label editor: asks before deleting the label being edited. */
public final class DeleteClickListener implements View.OnClickListener {
    public final EditBookmarkDialog dialog;

    public DeleteClickListener(EditBookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.collection != null) {
            dialog.deleteCollection(dialog.collection, null, false);
        }
    }
}
