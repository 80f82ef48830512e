package app.client.android.base.library;

import android.content.DialogInterface;

/** The delete confirmation answered no: nothing is deleted and the selection is dropped. */
public class CancelListener implements DialogInterface.OnClickListener {

    private final ItemAdapter adapter;

    public CancelListener(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        adapter.setAllSelected(false);
    }
}
