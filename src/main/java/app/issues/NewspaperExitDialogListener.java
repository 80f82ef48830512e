package app.issues;

import android.content.DialogInterface;

import events.EventBus;
import app.session3.RefreshEvent;
import com.evsanor.pressreader.android.NewspaperView;

/**
 * Cancels the dialog, finishes the activity and posts a refresh event for its newspaper
 */
public final class NewspaperExitDialogListener implements DialogInterface.OnClickListener {
    public final NewspaperView host;

    public NewspaperExitDialogListener(NewspaperView host) {

        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The refresh event is posted after finish() is called and carries the newspaper this view
        // held.
        dialog.cancel();
        host.finish();
        EventBus.instance.post(new RefreshEvent(host.newspaper));
    }
}
