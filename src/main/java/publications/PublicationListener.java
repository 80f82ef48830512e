package publications;

import android.view.View;

import app.translation.EditBookmarkDialog;

/** The back button of the label editor: back to the label list, keyboard down. */
public final class PublicationListener implements View.OnClickListener {
    public final EditBookmarkDialog dialog;
    public final int kind;

    public PublicationListener(EditBookmarkDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.hideKeyboard();
    }
}
